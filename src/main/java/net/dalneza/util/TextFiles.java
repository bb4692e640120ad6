package net.dalneza.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalneza.IoUtils;
import net.dalneza.error.StreamException;

/**
 * Reads and writes a whole text file in a given encoding.
 */
public class TextFiles {

    private TextFiles() {
    }

    public static String read(File file, String encoding) throws StreamException {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(file);
            IoUtils.copyStream(in, out);
            return new String(out.toByteArray(), encoding);
        } catch (IOException e) {
            throw new StreamException(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with text.
     */
    public static void write(String text, String encoding, File file) throws StreamException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(encoding));
            out.flush();
        } catch (IOException e) {
            throw new StreamException(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
