package jp.co.solnevan.mtl.userlog.util;

import android.os.Environment;

import net.dalneza.IoUtils;
import net.dalneza.error.CacheException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Files the user-log module shares between the vendor's apps on external storage.
 */
public class FileUtil {

    private FileUtil() {
    }

    /** Shared directory holding mtlconfig.txt, with a trailing separator. */
    public static String getAppStorageDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/mtl/";
    }

    /** Data directory inside the shared one, with a trailing separator. */
    public static String getAppDataDir() {
        return getAppStorageDir() + "data/";
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static void appendText(String path, String text) throws CacheException {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, true);
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            throw new CacheException(e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /** Last non-empty line of the file, or null when it has none. */
    public static String readLastLine(String path) throws CacheException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String last = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    last = line;
                }
            }
            return last;
        } catch (IOException e) {
            throw new CacheException(e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
