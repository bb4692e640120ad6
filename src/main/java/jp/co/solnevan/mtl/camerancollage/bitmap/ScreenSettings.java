/*
 * Keeps one process-wide record of the display size and a base width given to init. From these and
 * the API level it derives a size level, a large-screen flag and a bitmap config. getInstance
 * creates the instance lazily under a lock. init must run before the size queries, because until
 * then every width is 0.
 */
package jp.co.solnevan.mtl.camerancollage.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenSettings {
    private static ScreenSettings instance;

    public synchronized static ScreenSettings getInstance() {
        if (instance == null) {
            instance = new ScreenSettings();
        }
        return instance;
    }

    private boolean initialized = false;
    private int baseWidth = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private ScreenSettings() {
    }

    /**
     * Bitmap生成時のコンフィグ値を取得
     * 
     * @param highQualityDisabled
     * @return
     */
    public Bitmap.Config getBitmapConfig(boolean highQualityDisabled) {
        Bitmap.Config config;
        // Above API 10 the flag is ignored and ARGB_8888 is always used. On older versions true
        // selects ARGB_4444 and false selects RGB_565.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            if (highQualityDisabled) {
                config = Bitmap.Config.ARGB_4444;
            } else {
                config = Bitmap.Config.RGB_565;
            }
        }
        return config;
    }

    /**
     * 初期設定
     * 
     * @param context
     * @param baseWidth
     */
    public void init(Context context, int baseWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.baseWidth = baseWidth;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initialized = true;
    }

    /**
     * サイズ設定取得
     * 
     * @return 1:画面幅が基準幅以上, 2:基準幅未満
     */
    public int getSizeLevel() {
        // Example: with base 720, a 1080-pixel screen gives 1 and a 480-pixel screen gives 2.
        // Before init both widths are 0, so 1 is returned.
        if (screenWidth >= baseWidth) {
            return 1;
        }
        return 2;
    }

    /**
     * スクリーン幅を取得します。
     * 
     * @return スクリーン幅
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * large端末 （API 11以上かつ画面幅720px以上であればtrue）
     * 
     * @return true:large端末
     */
    public boolean isLargeScreen() {
        // Unlike getSizeLevel, the threshold here is a fixed 720 pixels rather than the base
        // width.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && screenWidth >= 720);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ini=");
        sb.append(initialized);
        sb.append(" baseW=");
        sb.append(baseWidth);
        sb.append(" dW=");
        sb.append(screenWidth);
        sb.append(" dH=");
        sb.append(screenHeight);
        return sb.toString();
    }
}
