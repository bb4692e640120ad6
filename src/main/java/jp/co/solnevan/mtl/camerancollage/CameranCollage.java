package jp.co.solnevan.mtl.camerancollage;

import android.app.Application;
import android.content.Context;

import app.crash.CrashHandler;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;

/**
 * The application; gives the process-wide context to code that has none of its own.
 */
public class CameranCollage extends Application {
    /** Collage canvas width; screens narrower than this decode images at half size. */
    private static final int BASE_WIDTH = 640;

    private static CameranCollage instance;

    public static CameranCollage getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.install(this);
        ScreenSettings.getInstance().init(this, BASE_WIDTH);
        BrandRegistry.initBundles(this);
    }
}
