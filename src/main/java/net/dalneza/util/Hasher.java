package net.dalneza.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.dalneza.error.CacheException;

/**
 * Message digests of text as lower-case hex.
 */
public class Hasher {

    private Hasher() {
    }

    /**
     * Digests the UTF-8 bytes of text with the named algorithm, such as "MD5".
     */
    public static String hash(String text, String algorithm) throws CacheException {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CacheException("Unsupported algorithm: " + algorithm, e);
        } catch (UnsupportedEncodingException e) {
            throw new CacheException(e);
        }
    }
}
