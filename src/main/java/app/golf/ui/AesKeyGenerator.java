/*
 * Creates a 256-bit AES key only once and stores it Base64-encoded in Preferences; if a key is
 * already stored, run returns at once. Any failure is printed and leaves nothing stored, so a
 * later run tries again.
 */
package app.golf.ui;

import android.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AesKeyGenerator implements Runnable {

    @Override
    public void run() {
        if (Preferences.hasAesKey()) {
            return;
        }
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            SecretKey secretKey = keyGen.generateKey();
            byte[] rawKey = secretKey.getEncoded();

            final String keyStr = Base64.encodeToString(rawKey, Base64.DEFAULT);
            Preferences.saveAesKey(keyStr);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}
