/*
 * Checks that SdkUtils.buildSignedQuery returns a Base64 SHA1withRSA signature of the parameters
 * joined as key=value pairs sorted by key, by verifying it with the matching public key.
 */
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

/** Every backend request carries sign: SHA1withRSA with SIGN_KEY over the sorted non-empty pairs. */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

	// The public half of ApiUrls.SIGN_KEY.
	static final String SIGN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBD9k3XGXXfmbB1uS24+ZIef9qUZXrVGBB9Bg1RXfHI3wxpglMF9ML/lq7mge8DvNP+q2kp1R3pNoNtStpDR+xz1/NbKxXKxk9tC3oYZDavS/gTnjE4R0jPrZtoaYQSUuqbBAhZad8k6WVpZMOAIT7MjyoAOP0JgIftBsB6AxD6QIDAQAB";

	@Test
	public void signCoversTheSortedNonEmptyPairs() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "100001");
		// An empty key is kept and sorts first, giving "=2.5.0" at the front of the signed text.
		params.put("", "2.5.0");
		// A null value drops its pair, so token is absent from the signed text.
		params.put("token", null);
		params.put("app_id", "7");
		String sign = SdkUtils.buildSignedQuery(params);
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(SIGN_PUBLIC_KEY))));
		check.update("=2.5.0&app_id=7&uid=100001".getBytes("UTF-8"));
		assertTrue(check.verify(Base64.decode(sign)));
		// verify resets the Signature to its state after initVerify, so this checks the text
		// without the empty-key pair against the same signature.
		check.update("app_id=7&uid=100001".getBytes("UTF-8"));
		assertFalse(check.verify(Base64.decode(sign)));
	}
}
