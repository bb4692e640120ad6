/*
 * Stream helpers: a buffered copy that turns IOException into StreamException, and a close that
 * ignores null and IOException.
 */
package net.dalneza;

import android.annotation.TargetApi;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalneza.error.StreamException;

@TargetApi(4)
public class IoUtils {

    /**
     * Copy all data from the input stream to the output stream.
     */
    public static void copyStream(InputStream in, OutputStream out) throws StreamException {

        BufferedOutputStream bufOut;
        // An existing BufferedOutputStream is used directly rather than wrapped a second time.
        if (out instanceof BufferedOutputStream) {
            bufOut = (BufferedOutputStream) out;
        } else {
            bufOut = new BufferedOutputStream(out, 4096);
        }

        byte[] b = new byte[4096];
        int nRead;
        try {
            while ((nRead = in.read(b)) != -1) {
                bufOut.write(b, 0, nRead);
            }
            // Flushing pushes the buffered bytes into out. Out itself stays open; closing it is
            // left to the caller.
            bufOut.flush();

        } catch (IOException e) {
            throw new StreamException(e);
        }
    }

    public static void closeQuietly(Closeable resource) {

        // Close errors are swallowed so cleanup in finally blocks cannot mask an earlier
        // exception.
        if (resource != null) try {
            resource.close();
        } catch (IOException ignored) {
            // it's ok to ignore
        }
    }
}
