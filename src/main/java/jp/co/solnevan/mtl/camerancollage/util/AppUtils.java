package jp.co.solnevan.mtl.camerancollage.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;

/**
 * This class is used to collect utility methods for the app
 */
public class AppUtils {
    /**
     * Gallery app packages
     */
    private static final String[] GALLERY_PACKAGES = {
        "com.android.gallery3d",
        "com.google.android.gallery3d",
        "com.cooliris.media",
        "com.sec.android.gallery3d",
        "com.sonyericsson.album",
        "com.htc.album",
        "com.android.gallery"
    };

    /**
     * Only set by migrateSettings; reads false until that has run in this process.
     */
    private static boolean migrationNeeded = false;

    /**
     * Converts a dip value to pixels
     * @param dip a value
     * @return a pixel value
     */
    public static int dpToPx(int dip) {
        Resources resources = CameranCollage.getInstance().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                resources.getDisplayMetrics());
    }

    /**
     * Handles the first boot: flags a migration when no collage exists,
     * otherwise marks the tutorial steps as shown
     */
    public static void migrateSettings() {
        // Reset first so a non-first boot always reports no migration needed.
        migrationNeeded = false;
        Context context = CameranCollage.getInstance();
        if (PrefsStore.getInstance(context).isFirstBoot()) {
            // First boot is cleared before the collage check, so this branch runs only once even
            // if later steps fail.
            PrefsStore.getInstance(context).setFirstBoot(false);
            // check the existence of a collage
            final CollageStore collageStore = new CollageStore(context);
            long lastId = collageStore.getLastCollageId();
            // An id below 1 is taken as no collage saved yet; existing users with collages skip
            // every tutorial step instead.
            if (lastId < 1) {
                migrationNeeded = true;
            } else {
                // doesn't show the tutorial
                TutorialManager.setStepNineShown(true);
                TutorialManager.setStepEightShown(true);
                TutorialManager.setStepTenShown(true);
                TutorialManager.setStepTwelveShown(true);
                TutorialManager.setStepOneShown(true);
                TutorialManager.setStepFiveShown(true);
                TutorialManager.setStepTwoShown(true);
                TutorialManager.setStepFourShown(true);
                TutorialManager.setStepThreeShown(true);
                TutorialManager.setStepSixShown(true);
                TutorialManager.setStepElevenShown(true);
                TutorialManager.setStepSevenShown(true);
            }
        }
    }

    /**
     * Open an intent to show an image
     * @param context a context
     * @param imagePath the path of the image
     */
    public static void openImageViewer(Context context, String imagePath) {
        // gallery
        String galleryPackageName = findGalleryPackage();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // With no known gallery installed the intent is left open to any viewer.
        if (!TextUtils.isEmpty(galleryPackageName)) {
            intent.setPackage(galleryPackageName);
        }
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            // try another
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
            try {
                context.startActivity(intent);
            } catch (Exception ex2) {

            }

        }

    }

    /**
     * Find the gallery package
     * @return the gallery package
     */
    public static String findGalleryPackage() {
        // Array order sets preference: the first installed package wins.
        for (String packageName : GALLERY_PACKAGES) {
            if (isPackageInstalled(packageName)) {
                return packageName;
            }
        }
        return null;
    }

    /**
     * @param packageName the name of the package
     * @return the version name of the package
     */
    public static String getPackageVersionName(String packageName) {
        Context context = CameranCollage.getInstance();
        PackageManager packageManager = context.getPackageManager();
        StringBuffer buffer = new StringBuffer();
        try {
            // Any lookup failure leaves the buffer empty, so an uninstalled package yields ""
            // rather than null.
            buffer.append(packageManager.getPackageInfo(packageName, 0).versionName);
        } catch (Exception e) {

        }
        return buffer.toString();
    }

    /**
     * Check if a package is installed
     * @param packageName the name of the package
     * @return the check result
     */
    public static boolean isPackageInstalled(String packageName) {
        Context context = CameranCollage.getInstance();
        PackageManager packageManager = context.getPackageManager();
        boolean is_installed = false;
        try {
            // Only the absence of an exception matters; the returned info is discarded.
            packageManager.getApplicationInfo(packageName, 0);
            is_installed = true;
        } catch (Exception e) {

        }
        return is_installed;
    }

    /**
     * @param packageName the name of the package
     * @return Gets the version code of a package
     */
    public static int getPackageVersionCode(String packageName) {
        Context context = CameranCollage.getInstance();
        PackageManager packageManager = context.getPackageManager();
        int code = 0;
        try {
            // Returns 0 when the package is missing or the lookup fails.
            code = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * @param packageName the name of the package
     * @return Gets the market URI
     */
    public static Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    
    /**
     * @return Check if a migration is needed
     */
    public static boolean isMigrationNeeded() {
        return migrationNeeded;
    }
}
