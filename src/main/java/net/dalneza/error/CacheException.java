package net.dalneza.error;

/**
 * Checked failure of a fetch, a cache access or an encoding step in this library.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }
}
