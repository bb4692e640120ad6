// Stand-in for the GCM client's GCMRegistrar; tokens are made locally.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {}

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("GCM needs API 8 or later");
        }
    }

    public static void checkManifest(Context context) {
        serviceClassName(context);
    }

    public static void register(Context context, String... senderIds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        prefs(context).edit().putString(PROPERTY_REG_ID, token).commit();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, serviceClassName(context));
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, token);
        context.startService(intent);
    }

    public static void onDestroy(Context context) {}

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void clearRegistrationId(Context context) {
        prefs(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String serviceClassName(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                try {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                        return service.name;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
        }
        throw new IllegalStateException("No GCMBaseIntentService in the manifest");
    }
}
