package com.almelor.thi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.util.PrefsStore;
import com.cyleren.sdk.api.EGSDKImpl;

public class MainActivityTest extends AppTest {

	@Test
	public void startRunsTheSdkInitAgainstTheBackend() {
		assertEquals("1", main.getStorge("first_app", ""));
		await(() -> !PrefsStore.getGoogleKey(main).isEmpty());
		assertEquals(main, EGSDKImpl.getInstance().getContext());
	}
}
