package jp.co.solnevan.mtl.camerancollage.share;

import android.content.Context;
import android.content.pm.PackageManager;

public class LineShare
{
    /**
     * Validate that the app is installed
     * @return true if installed, false otherwise
     */
    public static boolean isInstalled(Context context)
    {
        PackageManager manager = context.getPackageManager();
        boolean app_installed;

        try
        {
            manager.getApplicationInfo("jp.naver.line.android", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Build up the scheme Uri.
     * @param fileName - string with file name
     * @return the LINE image scheme Uri
     */
    public static String buildImageUri(String fileName)
    {
        return "line://msg/image" + (fileName.startsWith("/") ? "" : "/") + fileName;
    }
}
