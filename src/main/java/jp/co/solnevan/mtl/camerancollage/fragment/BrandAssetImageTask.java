/*
 * Loads the small variant of one brand asset image and shows it in a grid cell. The constructor
 * works out the path and stamps it on the view as its tag. runOnWorker decodes the image from app
 * assets or from the files directory into BitmapCache under that path. onComplete reads it back
 * from the cache and sets it only if the view still carries the same tag. The view is held weakly
 * so a queued task does not keep it alive.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.loader.Task;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

class BrandAssetImageTask implements Task {

    String path;
    WeakReference<ImageView> imageViewRef;
    ContentAsset asset;

    public BrandAssetImageTask(ImageView view, ContentAsset asset) {
        imageViewRef = new WeakReference<ImageView>(view);
        this.asset = asset;

        // 1: bundled in the app assets, 2: downloaded to the files directory
        if (this.asset.getLocation() == 1) {
            path = "builtin_brands/";
        } else if (this.asset.getLocation() == 2) {
            path = view.getContext().getFilesDir().getAbsolutePath() + "/" + "brands/";
        } else {
            throw new IllegalArgumentException("invalid brand asset location");
        }

        path += asset.buildPath("min_");

        view.setTag(path);

    }

    @Override
    public void runOnWorker() {

        Bitmap bmp = BitmapCache.getBitmap(path);

        if (bmp == null) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            ScreenSettings settings = ScreenSettings.getInstance();
            options.inPreferredConfig = settings.getBitmapConfig(true);
            options.inSampleSize = settings.getSizeLevel();

            // If the view has been collected, nothing is decoded, since the asset branch needs the
            // view's resources.
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {

                if (asset.getLocation() == 1) {
                    AssetManager assets = imageView.getResources().getAssets();
                    InputStream input = null;
                    try {
                        input = assets.open(path);
                        bmp = BitmapFactory.decodeStream(input, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        FileUtils.closeQuietly(input);
                    }
                } else if (asset.getLocation() == 2) {
                    bmp = BitmapFactory.decodeFile(path, options);
                }

                if (bmp != null) {
                    BitmapCache.putBitmap(path, bmp);
                }

            }

        }

    }

    @Override
    public void onComplete() {

        Bitmap bmp = BitmapCache.getBitmap(path);

        if (bmp != null && !bmp.isRecycled()) {

            ImageView imageView = imageViewRef.get();
            if (imageView != null) {

                Object tag = imageView.getTag();
                if (tag != null && tag instanceof String && path.equals(tag)) {
                    imageView.setImageBitmap(bmp);
                }

            }

        }

    }

}
