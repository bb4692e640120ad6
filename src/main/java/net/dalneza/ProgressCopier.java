package net.dalneza;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import net.dalneza.error.StreamException;

/**
 * Copy from an InputStream to an OutputStream.
 */
public class ProgressCopier {

    /**
     * Expected number of bytes.
     */
    protected long contentLength;

    /**
     * Number of bytes copied (so far).
     */
    protected long bytesRead;

    /**
     * Called once per chunk read; subclasses can override it to report progress against
     * contentLength.
     */
    protected void addBytes(int numBytes) {

        this.bytesRead += numBytes;
    }

    /**
     * Copy all data from the input stream to the output stream.
     */
    public void copyStream(InputStream in, OutputStream out) throws StreamException {

        BufferedOutputStream bufOut;
        if (out instanceof BufferedOutputStream) {
            bufOut = (BufferedOutputStream) out;
        } else {
            bufOut = new BufferedOutputStream(out, 4096);
        }

        // Reads in 4 KB chunks; counting happens before the write, so bytesRead can run ahead of
        // bytes written when a write fails.
        byte[] b = new byte[4096];
        int nRead;
        try {
            while ((nRead = in.read(b)) != -1) {
                addBytes(nRead);
                bufOut.write(b, 0, nRead);
            }
            // Flushes the wrapper but never closes it, so the caller keeps ownership of 'out'.
            bufOut.flush();
        } catch (IOException e) {
            throw new StreamException(e);
        }
    }

    /**
     * Read the expected number of bytes in.
     */
    public void readContentLength(HttpResponse response) {

        HttpEntity entity = response.getEntity();
        if (entity != null) {
            // Stays at its previous value when there is no entity; a length of -1 means unknown.
            this.contentLength = entity.getContentLength();
        }
    }
}
