package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import backend.Backend;

/** Every backend request carries sign: SHA1withRSA with SIGN_KEY over the sorted non-empty pairs. */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

	@Test
	public void signCoversTheSortedNonEmptyPairs() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "100001");
		params.put("", "2.5.0");
		params.put("token", null);
		params.put("app_id", "7");
		String sign = SdkUtils.buildSignedQuery(params);
		Properties data = new Properties();
		data.load(Backend.class.getResourceAsStream("goods.properties"));
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base642.decode(data.getProperty("google.key")))));
		check.update("=2.5.0&app_id=7&uid=100001".getBytes("UTF-8"));
		assertTrue(check.verify(Base642.decode(sign)));
		check.update("app_id=7&uid=100001".getBytes("UTF-8"));
		assertFalse(check.verify(Base642.decode(sign)));
	}
}
