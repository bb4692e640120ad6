package net.dalneza.cache;

import java.util.HashMap;

/**
 * In-memory store of values by key, each kept until its own maximum age has passed.
 */
public class CacheStore<V> {

    private final HashMap<String, V> values = new HashMap<String, V>();
    private final HashMap<String, Long> expiries = new HashMap<String, Long>();

    /**
     * The value for key, or null when there is none or it has expired.
     */
    public synchronized V get(String key) {
        Long expiry = expiries.get(key);
        if (expiry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= expiry) {
            values.remove(key);
            expiries.remove(key);
            return null;
        }
        return values.get(key);
    }

    public synchronized void put(String key, V value, long maxAgeMillis) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + maxAgeMillis);
    }

    /**
     * Drops every entry.
     */
    public synchronized void evict() {
        values.clear();
        expiries.clear();
    }
}
