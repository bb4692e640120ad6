package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Common contract for one look: apply it to a bitmap, then dispose when done.
 */
public abstract class CCImageFilter {
    /**
     * The context is not kept here; subclasses store it if needed.
     */
    public CCImageFilter(Context ctx) {}

    /**
     * フィルタ処理を行う関数
     * @param src 処理したい Bitmap
     * @return 出来上がった Bitmap
     */
    public abstract Bitmap apply(Bitmap src);


    /**
     * 破棄処理
     */
    public abstract void dispose();
}
