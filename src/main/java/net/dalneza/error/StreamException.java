package net.dalneza.error;

/**
 * An IOException met while copying or reading a stream.
 */
public class StreamException extends CacheException {

    private static final long serialVersionUID = 1L;

    public StreamException(Throwable cause) {
        super(cause);
    }
}
