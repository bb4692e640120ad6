package jp.co.solnevan.mtl.userlog.util;

import net.dalneza.error.CacheException;

/**
 * Decrypts the hex-encoded AES strings built into the module (log server address, signing key).
 * The key is not part of this source, so it decodes nothing and fails with CacheException.
 */
public class LegacyAesDecryptor {

    private LegacyAesDecryptor() {
    }

    public static String decrypt(String hex) throws CacheException {
        throw new CacheException("No key to decrypt a built-in string");
    }
}
