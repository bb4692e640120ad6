/*
 * Loading indicator that draws one frame of a sprite sheet, cut into four columns and stretched
 * over the view's scaled target size. The sheet is decoded with the sample size and bitmap config
 * from ScreenSettings, and it is reloaded when focus returns if it was recycled. Starting and
 * stopping are delegated to a runner built around this view. frameRect and frameWidth are
 * package-visible.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;

import qpmt.afgcx.qbechz.R;

public class LoadingAnimationView extends CCView {

    static final String TAG = LoadingAnimationView.class.getSimpleName();

    private Bitmap loadingBitmap;
    private RectF drawRect;
    Rect frameRect;
    private LoadingAnimationRunner animator = new LoadingAnimationRunner(LoadingAnimationView.this);

    float frameWidth;

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // アニメーションのフレーム準備
        loadFrame();
        // Starts on the top-left frame, one column wide and equally tall.
        frameRect = new Rect(0, 0, (int) frameWidth, (int) frameWidth);

        // Destination size in pixels. For example, with target 100 and scale 1.5 it is 150 by 150.
        drawRect = new RectF(0, 0, targetWidth * scale, targetHeight * scale);
    }

    private void loadFrame() {
        // Decodes only when no usable sheet is held.
        if (loadingBitmap == null || loadingBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            ScreenSettings settings = ScreenSettings.getInstance();
            options.inPurgeable = true;
            options.inSampleSize = settings.getSizeLevel();
            options.inPreferredConfig = settings.getBitmapConfig(true);
            loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading4x5, options);
        }
        // Integer division happens before conversion, so a 401-pixel-wide sheet gives frames 100
        // wide.
        frameWidth = loadingBitmap.getWidth() / 4;
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        animator.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the current source frame, scaled into drawRect.
        canvas.drawBitmap(loadingBitmap, frameRect, drawRect, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            loadFrame();
        }
    }
}
