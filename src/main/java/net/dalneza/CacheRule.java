/*
 * Links a URL pattern to a byte-array cache store and maximum age.
 */
package net.dalneza;

import java.util.regex.Pattern;

import net.dalneza.cache.CacheStore;

class CacheRule {

    Pattern urlPattern;
    CacheStore<byte[]> store;
    long maxAgeMillis;
}
