/*
 * Creates an AES/CBC/PKCS7 key in the Android keystore that needs user authentication and builds a
 * cipher set up to encrypt with it. getCipher keeps that cipher after the first call. Each run of
 * createKey generates the key again under the alias "fuelog_key" and replaces any earlier key.
 */
package app.settings.fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintKeyHelper {

    public Cipher cipher;

    public final KeyStore createKey() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        keyStore.load(null);
        keyGenerator.init(new KeyGenParameterSpec.Builder("fuelog_key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());

        keyGenerator.generateKey();

        return keyStore;
    }

    public Cipher getCipher() {
        if (cipher != null) {
            return cipher;
        }

        try {
            final KeyStore keyStore = createKey();
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            
            keyStore.load(null);
            final Key key = keyStore.getKey("fuelog_key", null);
            // The key can be used only after the user authenticates. Passing this cipher to
            // FingerprintManager.authenticate in a CryptoObject provides that authentication.
            cipher.init(Cipher.ENCRYPT_MODE, key);

        } catch (Exception ignored) {
        }

        // Exceptions are dropped, so the result is null if one is thrown before Cipher.getInstance
        // returns.
        return cipher;
    }

}
