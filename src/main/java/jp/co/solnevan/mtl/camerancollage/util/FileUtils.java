package jp.co.solnevan.mtl.camerancollage.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * This class is used to include commonly used utility functions related with
 * Files
 */
public class FileUtils {
    /**
     * @param path a file path
     * @return Gets the base name of a file from its path
     */
    public static String getBaseName(String path) {
        String fileName = getFileName(path);
        if (!TextUtils.isEmpty(fileName)) {
            // Only the last dot is cut, so "a.tar.gz" gives "a.tar"; a name with no dot is
            // returned whole.
            int idx = fileName.lastIndexOf(".");
            if (idx != -1) {
                fileName = fileName.substring(0, idx);
            }
        }
        return fileName;
    }

    /**
     * Closes a InputStream safely
     * @param in the InputStream
     */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes a OutputStream safely
     * @param out the OutputStream
     */
    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes a FileChannel safely
     * @param fc the channel
     */
    public static void closeQuietly(FileChannel fc) {
        if (fc != null) {
            try {
                fc.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Delete a directory recursively
     * 
     * @param directory the directory
     * @return the result
     */
    private static boolean deleteRecursively(File directory) {
        boolean result = false;
        // Contents are deleted first because File.delete fails on a non-empty directory; child
        // failures are ignored and show up as a false result here.
        if (directory != null && directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
            }
            result = directory.delete();
        }
        return result;
    }

    /**
     * Copies a file
     * 
     * @param src the original file
     * @param dst the dst file
     * @return true if the dst file exists afterwards
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = false;
        if (src != null && dst != null && src.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            FileChannel srcChannel = null;
            FileChannel dstChannel = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                srcChannel = in.getChannel();
                dstChannel = out.getChannel();
                // A single transferTo may copy fewer bytes than requested, and errors are
                // swallowed, so success means only that dst exists, possibly partial.
                srcChannel.transferTo(0, srcChannel.size(), dstChannel);
            } catch (Exception ex) {
            } finally {
                // Channels are closed before their streams, reverse of opening order.
                closeQuietly(dstChannel);
                closeQuietly(srcChannel);
                closeQuietly(out);
                closeQuietly(in);
            }
            result = dst.exists();
        }
        return result;
    }

    /**
     * @param path a file path
     * @return the file name part contains in a file path
     */
    public static String getFileName(String path) {
        String fileName = path;
        // Null or empty input is returned unchanged; a path ending in "/" gives an empty name.
        if (!TextUtils.isEmpty(path)) {
            int idx = path.lastIndexOf("/");
            if (idx != -1) {
                fileName = path.substring(idx + 1);
            }
        }
        return fileName;
    }

    /**
     * Copies a file from its original path to the file with dest path
     * @param src the original path
     * @param dst the dst path
     * @return true if succeeded
     */
    public static boolean copyFileByPath(String src, String dst) {
        File src_file = new File(src);
        File dst_file = new File(dst);
        return copyFile(src_file, dst_file);
    }

    /**
     * This function is used to list all of the files inside a directory
     * @param path the path of the directory
     * @return a File array after file listing of the directory
     */
    public static File[] listFilesIn(String path) {
        File[] files = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // Null when the path is empty, missing, or not a readable directory.
                files = file.listFiles();
            }
        }
        return files;
    }

    /** Parses a string to long. The default value of 0 is used if the string is invalid
     * @param longString a string
     * @return the parsed long
     */
    public static Long parseLongOrZero(String longString) {
        Long result = 0L;
        try {
            // Null, blank or non-numeric input gives 0, so 0 cannot be told apart from a failure.
            result = Long.valueOf(longString);
        } catch (Exception ex) {

        }
        return result;
    }
    
    public static String readFileText(String path) {
        String fileContent = null;
        BufferedReader reader = null;
        InputStream in = null;
        try {
            File file = new File(path);
            if (file != null && file.isFile()) {
                in = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                // Line breaks are dropped, so multi-line files come back joined into one line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Stays null if the path is not a file or reading fails.
                fileContent = sb.toString();
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader also closes the underlying stream; the second close is
                    // then redundant but harmless.
                    reader.close();
                    reader = null;
                }
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException ex1) {
            }
        }
        return fileContent;
    }

    /**
     * @param path a file path
     * @return delete a file from disk device
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return deleteRecursively(file);
    }
    
    public static boolean fileExists(String path) {
        boolean existes = false;
        if (TextUtils.isEmpty(path)) {
            return existes;
        }
        File file = new File(path);
        return file.exists();
    }
    
    public static void writeString(String text, String file) {
        BufferedWriter out = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        try {
            File f = new File(file);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                // mkdirs creates every missing level of the parent path.
                parent.mkdirs();
            }
            fos = new FileOutputStream(f);
            // Written as UTF-8, while readFileText decodes with the platform default charset.
            osw = new OutputStreamWriter(fos, "UTF-8");
            out = new BufferedWriter(osw);
            out.write(text);
            out.flush();
        } catch (Exception ex) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (osw != null) {
                    osw.close();
                    osw = null;
                }
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException ex2) {
            }
        }
    }
    
    public static ArrayList<String> listFileNames(String path) {
        ArrayList<String> files = new ArrayList<String>();
        File dir = new File(path);
        // A missing path or plain file yields an empty list, never null.
        if (dir.exists() && dir.isDirectory()) {
            File[] fileArr = dir.listFiles();
            if (fileArr != null) {
                for (File file : fileArr) {
                    files.add(file.getName());
    
                }
            }
        }
        return files;
    }
}
