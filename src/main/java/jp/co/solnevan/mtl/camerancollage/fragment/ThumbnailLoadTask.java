/*
 * Finds the newest gallery image whose file path starts with the given prefix. It turns that
 * image's MediaStore micro thumbnail into a 109-pixel square with rounded corners, rotated to the
 * image's stored orientation, for an ImageView. The query and bitmap work run in doInBackground.
 * Results are cached in BitmapCache under "gallery_ic_" plus the media id, so later rows for the
 * same image skip the scaling and masking. The ImageView is held weakly, and it is only set while
 * it still exists and a bitmap was produced.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;

class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
	
	WeakReference<ImageView> imageViewRef;
	ContentResolver resolver;
	String path;
	
	public ThumbnailLoadTask(ImageView imageView, Context context, String path) {
		imageViewRef = new WeakReference<ImageView>(imageView);
		resolver = context.getContentResolver();
		this.path = path;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadThumbnail();
	}
	
	protected Bitmap loadThumbnail() {
		Bitmap ret = null;
		
		int THUMBNAIL_PX = 109;
		int RADIUS = 12;
		int STROKE_WIDTH = 2;
		int COLOR = Color.TRANSPARENT;
		
		Cursor cur = null;
		try {
			String selection = null;
			String[] selectionArgs = null;
			// The path is matched as a prefix, e.g. "/sdcard/DCIM" matches every file under it. A
			// null path queries all external images, and DATE_TAKEN DESC puts the newest first.
			if (path != null) {
				selection = Media.DATA + " LIKE ?";
				selectionArgs = new String[] { path + "%" };
			}
			cur = resolver.query(Media.EXTERNAL_CONTENT_URI,
					new String[] { Media._ID, Media.ORIENTATION }, selection, selectionArgs,
					Media.DATE_TAKEN + " DESC");
			if (cur == null) {
				return null;
			}
			
			// Only the first row is used; an empty cursor leaves ret null.
			if (cur.moveToFirst()) {
				long id = cur.getLong(0);
				int orientation = cur.getInt(1);
				
				String key = "gallery_ic_" + id;
				Bitmap bmp = BitmapCache.getBitmap(key);
				if (bmp == null) {
					bmp = Thumbnails.getThumbnail(resolver, id,
							Images.Thumbnails.MICRO_KIND, null);
					if (bmp != null) {
						// The thumbnail is forced to exactly 109 by 109 whatever its aspect ratio.
						if (bmp.getWidth() != THUMBNAIL_PX || bmp.getHeight() != THUMBNAIL_PX) {
							bmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_PX, THUMBNAIL_PX, true);
						}
						if (bmp != null) {
							
							Bitmap rot = null;
							// Orientation is in degrees; if rotation throws or runs out of memory,
							// the unrotated bitmap is used.
							if (bmp != null && orientation > 0) {
								Matrix mat = new Matrix();
								mat.postRotate(orientation);
								try {
									rot = Bitmap.createBitmap(bmp, 0, 0, bmp
											.getWidth(), bmp.getHeight(),
											mat, true);
								} catch (Exception e) {
									// 何もしない
								} catch (OutOfMemoryError e) {
									// 何もしない
								}
								if (rot == null) {
									rot = bmp;
								} else {
									BitmapUtils.recycleOldBitmap(bmp, rot);
								}
							} else {
								rot = bmp;
							}
								
							// The mask starts transparent, and a rounded rect is drawn inset by
							// the stroke width on each side, from (2,2) to (107,107) with radius
							// 12. SRC_IN then draws the thumbnail only inside that rect, so the
							// corners and the border stay transparent.
							Bitmap mask = Bitmap.createBitmap(THUMBNAIL_PX, THUMBNAIL_PX, Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(mask);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							Rect src = new Rect(0, 0, THUMBNAIL_PX, THUMBNAIL_PX);
							RectF dst = new RectF(STROKE_WIDTH, STROKE_WIDTH, THUMBNAIL_PX - STROKE_WIDTH, THUMBNAIL_PX - STROKE_WIDTH);
							c.drawColor(COLOR);
							c.drawRoundRect(dst, RADIUS, RADIUS, paint);
							paint.setXfermode(new android.graphics.PorterDuffXfermode(
									android.graphics.PorterDuff.Mode.SRC_IN));
							c.drawBitmap(rot, src, dst, paint);
							rot = null;
							bmp = mask;
							mask = null;
							
							if (bmp != null) {
								BitmapCache.putBitmap(key, bmp);
							} else {
								return null;
							}
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
				ret = bmp;
			}
		} catch (Exception e) {
			// Any exception yields null; the finally block closes the cursor on every path,
			// including the early returns.
			ret = null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return ret;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showThumbnail(result);
	}

	protected void showThumbnail(final Bitmap bmp) {
		final ImageView iv = imageViewRef.get();
		if (iv != null && bmp != null) {
			iv.setImageBitmap(bmp);
		}
	}
}
