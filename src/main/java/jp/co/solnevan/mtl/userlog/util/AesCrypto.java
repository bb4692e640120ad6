package jp.co.solnevan.mtl.userlog.util;

import net.dalneza.error.CacheException;

/**
 * AES with the vendor's shared key, text carried as Base64. The key is not part of this source,
 * so every call fails with CacheException.
 */
public class AesCrypto {

    private AesCrypto() {
    }

    public static String encrypt(String text) throws CacheException {
        throw new CacheException("The vendor's AES key is not available");
    }

    public static String decrypt(String text) throws CacheException {
        throw new CacheException("The vendor's AES key is not available");
    }
}
