/*
 * Signs text with SHA1withRSA using a Base64-encoded PKCS#8 private key, hashing the content as
 * UTF-8 bytes, and returns the signature passed through Base64.encode. Any failure, such as a bad
 * key, prints the stack trace and returns null, so callers must handle null.
 */
package app.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
 
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
    
            byte[] signed = signature.sign();
            return Base64.encode(signed).toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

}
