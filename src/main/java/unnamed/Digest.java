/*
 * Hashes text by encoding it as UTF-8, digesting it with MD5 and writing each byte as two hex
 * digits, high nibble first.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures that the game server checks: the MD5 of the text's UTF-8 bytes, as 32 lower-case
 * hex digits.
 */
public class Digest {

    private Digest() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension: byte -1 shifted right 4 is still -1, and masking
                // gives 15, written as 'f'.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
