/*
 * Builds file and directory locations for the app: the public album directory, the temporary
 * capture file, internal and external cache paths, the external root, pictures and uuid paths, and
 * the internal brand asset directory. String paths are joined with "/". Several of them end in "/"
 * so callers can append a file name directly, as getUuidFilePath does. The cache and brand paths
 * read the app's directories through CameranCollage.getInstance().
 */
package jp.co.solnevan.mtl.camerancollage.device2;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;

public class StoragePaths {
    private static final String TAG = StoragePaths.class.getSimpleName();

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private StoragePaths() {}

    public static long getAvailableSize(String path) {
        StatFs fs = new StatFs(path);
        // The cast to long comes before the multiply, so large volumes don't overflow int. For
        // example, 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is above the int maximum.
        return (long) fs.getAvailableBlocks() * fs.getBlockSize();
    }

    public static File getAlbumDir() {
        // Only resolves the location and does not create the directory; getTempFile is the method
        // here that creates it.
        File dir = Environment.getExternalStoragePublicDirectory("camerancollage");
        return dir;
    }

    /**
     * The file "temp" in the album directory, where the camera writes a photo taken for a
     * collage. Creates the album directory when missing.
     */
    public static File getTempFile() {
        File dir = getAlbumDir();
        // mkdir creates only the final directory level, not its parents.
        if (!dir.exists()) dir.mkdir();
        return new File(dir, "temp");
    }

    public static String getTempFilePath() {
        return getTempFile().getAbsolutePath();
    }

    /**
     * A null or empty part is skipped along with its separator. For example, ("thumbs", null)
     * yields "<cache>/thumbs" and (null, null) yields the bare cache directory.
     */
    public static String getCacheDirPath(final String subdir, final String fileName) {
        final CameranCollage app = CameranCollage.getInstance();
        StringBuilder sb = new StringBuilder(app.getCacheDir().getAbsolutePath());
        if (!TextUtils.isEmpty(subdir)) {
            sb.append("/");
            sb.append(subdir);
        }
        if (!TextUtils.isEmpty(fileName)) {
            sb.append("/");
            sb.append(fileName);
        }
        return sb.toString();
    }

    public static boolean isExternalStorageUsable() {
        // Non-removable storage counts as usable without checking its state. Removable storage
        // counts only when its state is MEDIA_MOUNTED.
        return Environment.isExternalStorageRemovable() ? Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) : true;
    }

    public static String getExternalCacheDirPath(final String subdir, final String fileName) {
        String cacheDir = "";
        final CameranCollage app = CameranCollage.getInstance();
        File externalCacheDir = app.getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable. The method
        // then returns "" instead of null, so callers must test for an empty string.
        if (externalCacheDir != null) {
            StringBuilder sb = new StringBuilder(externalCacheDir.getAbsolutePath());
            if (!TextUtils.isEmpty(subdir)) {
                sb.append("/");
                sb.append(subdir);
            }
            if (!TextUtils.isEmpty(fileName)) {
                sb.append("/");
                sb.append(fileName);
            }
            cacheDir = sb.toString();
        }
        return cacheDir;
    }

    public static String getAppExternalDirPath() {
        // Ends in a trailing slash, giving "<root>/camerancollage/", so callers can append a file
        // name directly.
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/").append("camerancollage").append("/").toString();
    }

    public static String getExternalRootPath() {
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/").toString();
    }

    public static String getPicturesDirPath() {
        return new StringBuilder(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()).append("/").toString();
    }

    /**
     * Relies on the trailing slash from getAppExternalDirPath to give
     * "<root>/camerancollage/uuid".
     */
    public static String getUuidFilePath() {
        return new StringBuilder(getAppExternalDirPath()).append("uuid").toString();
    }

    /**
     * ブランドアセットのディレクトリ
     * 
     * @param keyStr ブランドアセットのキー
     * @return ブランドアセットのディレクトリ
     */
    public static String getBrandDirPath(final String keyStr) {
        final CameranCollage app = CameranCollage.getInstance();
        // Uses internal app storage, unlike the external album paths. "<files>/brands/<key>" is
        // the same directory where BrandRegistry.initBundles copies each bundle's
        // brand_cover_0.png.
        StringBuilder sb = new StringBuilder(app.getFilesDir().getAbsolutePath());
        sb.append("/brands");
        if (!TextUtils.isEmpty(keyStr)) {
            sb.append("/");
            sb.append(keyStr);
        }
        return sb.toString();
    }

}
