package virtuoso;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the values the user types in (account, patient and FTP settings), kept
 * in the settings file as Base64 text. The AES key is the SHA-256 digest of the key string; each
 * value gets a random IV stored in front of it, and GCM's tag rejects any text this class did not
 * encrypt with the same key.
 */
public class AES {

    private static final int ivLength = 12;
    private static final int tagBits = 128;

    private static SecretKeySpec keyOf(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static String symmetricEncrypt(String text, String key) {
        try {
            byte[] iv = new byte[ivLength];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(tagBits, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (Exception ex) {
            Logger.getLogger(AES.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }

    /**
     * Returns "" for a text that cannot be decrypted with this key.
     */
    public static String symmetricDecrypt(String text, String key) {
        try {
            byte[] data = Base64.getDecoder().decode(text);
            if (data.length < ivLength + tagBits / 8) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(tagBits, data, 0, ivLength));
            return new String(cipher.doFinal(data, ivLength, data.length - ivLength), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }
}
