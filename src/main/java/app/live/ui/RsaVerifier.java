/*
 * Checks an RSA signature over a string with a Base64 X.509 public key, logging the inputs and the
 * outcome.
 */
package app.live.ui;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import tv.danmaku.android.log.BLog;

final class RsaVerifier {
    static final String tag = StringDecoder.decode(new byte[]{});
    static final String fallbackTag = StringDecoder.decode(new byte[]{});

    /**
     * Both key and signature are decoded with Base64 flag 0 (DEFAULT); the data is verified as
     * UTF-8 bytes under the algorithm named by a decoded string.
     */
    static boolean verifySignature(String data, String signatureBase64, String publicKeyBase64) {
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, 0);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(StringDecoder.decode(new byte[]{}));
            signature.initVerify(publicKey);
            signature.update(data.getBytes("UTF-8"));
            boolean verified = signature.verify(Base64.decode(signatureBase64, 0));
            BLog.ifmt("RSA", StringDecoder.decode(new byte[]{}), data, signatureBase64, verified);
            return verified;
        } catch (Exception e) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            return false;
        }
    }
}
