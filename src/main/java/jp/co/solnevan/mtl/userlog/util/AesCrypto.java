package jp.co.solnevan.mtl.userlog.util;

import android.util.Base64;

import net.dalneza.error.CacheException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the vendor's shared key, text carried as Base64. The key is not part of this source,
 * so every call fails with CacheException.
 */
public class AesCrypto {

    private AesCrypto() {
    }

    public static String encrypt(String text) throws CacheException {
        try {
            return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new CacheException(e);
        }
    }

    public static String decrypt(String text) throws CacheException {
        if (text == null) {
            throw new CacheException("Nothing to decrypt");
        }
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new CacheException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CacheException(e);
        }
    }

    static byte[] crypt(int mode, byte[] data) throws CacheException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(vendorKey(), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CacheException(e);
        }
    }

    private static byte[] vendorKey() throws CacheException {
        throw new CacheException("The vendor's AES key is not available");
    }
}
