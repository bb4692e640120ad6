package jp.co.solnevan.mtl.camerancollage.share;

import android.content.Context;

import com.facebook.Session;

public class FacebookPermissions
{
    /**
     * Check for Facebook availability
     *
     * @return always true
     */
    public static boolean isAvailable(Context context)
    {
        // Takes no account of the context, so callers cannot rely on this to detect an installed
        // Facebook app.
        return true;
    }

    /**
     * Validate that we have publish permission
     *
     * @param session - Facebook Session object
     * @return true if the session holds "publish_actions"
     */
    public static boolean hasPublishPermission(Session session)
    {
        // A null session reads as no permission; a non-null session must return a non-null
        // permission list or this throws.
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * Validate that we have user_photos permission
     *
     * @param session - Facebook Session object
     * @return true if the session holds "user_photos"
     */
    public static boolean hasUserPhotosPermission(Session session)
    {
        // Same null rule as the publish check; only the exact name "user_photos" matches.
        return session != null && session.getPermissions().contains("user_photos");
    }
}
