/*
 * Stand-in for the Chromium host's org.chromium.content.common.ClientCryptorAndroid: the protocol
 * cipher the app shares with its API server (and the local server of a run). AES/ECB/PKCS5Padding
 * with the first 16 bytes of SHA-256(keyName as UTF-8) as key; cipher text is standard Base64.
 */
package org.chromium.content.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ClientCryptorAndroid {

    private ClientCryptorAndroid() {
    }

    private static SecretKeySpec keyFor(String keyName) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(keyName.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /** Base64 of the AES encryption of the UTF-8 text; "" for null input or on failure. */
    public static String EncryptString(String plain, String keyName) {
        if (plain == null || keyName == null) return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyFor(keyName));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** The UTF-8 text of the decrypted Base64 input; "" on any failure (null, bad Base64, bad padding). */
    public static String DecryptString(String cipherText, String keyName) {
        if (cipherText == null || keyName == null) return "";
        try {
            byte[] in = Base64.getDecoder().decode(cipherText.trim());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyFor(keyName));
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
