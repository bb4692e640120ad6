package jp.co.solnevan.mtl.camerancollage.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressTask;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;

public class InstagramShare
{
    /**
     * Clears the stored Instagram access token
     */
    public static void clearPendingImage()
    {
        // Stores an empty string rather than removing the key, so readers must treat empty as
        // absent, as the follow task does with TextUtils.isEmpty.
        setPendingImage("");
    }

    /**
     * Stores the Instagram access token in the preferences
     * @param accessToken - access token value to store
     */
    public static void setPendingImage(String accessToken)
    {
        // The value written here is the access token read back by InstagramFollowTask before each
        // request.
        PrefsStore.getInstance(CameranCollage.getAppContext()).setNekotNi(accessToken);
    }

    public static void followUser(FragmentActivity activity, String name, InstagramFollowCallback callback) {
        // The follow task ignores the argument passed to doWork, so null is passed where the
        // Twitter flow passes a client.
        ProgressTask task = new ProgressTask(activity, null, new InstagramFollowTask(callback, name));
        task.execute();
    }

    /**
     * Check to see if Instagram is installed
     *
     * @return true if Instagram app found, false otherwise
     */
    public static boolean isInstalled(Context context)
    {
        PackageManager manager = context.getPackageManager();
        boolean app_installed;

        try
        {
            // Any lookup failure other than NameNotFoundException propagates to the caller.
            manager.getApplicationInfo("com.instagram.android", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Create an Instagram share Intent
     * @param localFileName - path of the local image file
     * @return the share intent
     */
    public static Intent createShareIntent(String localFileName)
    {

        // create the import intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + localFileName));
        // Restricting the package means starting this intent fails when Instagram is absent, so
        // check isInstalled first.
        shareIntent.setPackage("com.instagram.android");

        return shareIntent;
    }
}
