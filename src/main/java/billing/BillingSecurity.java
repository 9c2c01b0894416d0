package billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Static helpers for checking that purchase data was signed by the holder of the matching RSA
 * private key.
 */
public abstract class BillingSecurity {

    private final static String TAG = "IABUtil/BillingSecurity";

    public final static String[] productIds = { "unlock.stories",  "unlock.stories.hr",
            "unlock.stories.uk","unlock.stories.na" };

    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the data that was signed.
     * @param signature the signature for the data, signed with the private key.
     * @return true if the data is correctly signed
     */
    public static boolean verifyPurchase(String base64PublicKey,
                                         String signedData,
                                         String signature) throws IOException {
        // Null or empty input returns false before any decoding, so loadKey and verify never see a
        // missing argument.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.v(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // A key that is not a valid X.509 RSA key throws IOException instead of returning false,
        // so callers must handle both outcomes.
        PublicKey key = loadKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey loadKey(String encodedKey) throws IOException {
        try {
            // Malformed base64 here raises IllegalArgumentException, which this method does not
            // catch.
            byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider is a platform failure, not bad input, so it is rethrown
            // unchecked instead of reported as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.v(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the given signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key to verify with
     * @param signedData signed data
     * @param signature base64-encoded signature
     * @return true if the data and signature match
     */
    private static boolean verify(PublicKey publicKey,
                                  String signedData,
                                  String signature) {
        byte[] signatureBytes;
        try {
            // Unlike a bad key, a malformed signature string counts as a failed verification.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.v(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The data must be encoded with the same charset it was signed with, or the digest
            // differs and verification fails.
            signatureAlgorithm.update(signedData.getBytes(kotlin.text.Charsets.UTF_8));
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.v(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Key and signature errors fall through to the final return false.
            Log.v(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.v(TAG, "Signature exception.");
        }
        return false;
    }

}
