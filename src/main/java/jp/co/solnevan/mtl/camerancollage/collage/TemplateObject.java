/*
 * Holds a template image at the default 640 by 960 size together with its list of photo slots and
 * a parallel array with one placed photo per slot, null where empty. setTemplatePhotoLayout must
 * run before the photo lookups and setters, since they read the slot list and array it creates.
 * Slots are matched by indexOf, so callers pass the slot instances from this template's own list.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout.TemplatePhotoLayout;

/**
 * コラージュテンプレートを保持するオブジェクトです。
 */
public class TemplateObject extends ImageObject {

	/**
	 * テンプレートのデフォルトサイズ
	 */
	private static final float DEFAULT_WIDTH = 640;
	private static final float DEFAULT_HEIGHT = 960;

	/**
	 * テンプレートのID
	 */
	private long mTemplateId;

	/**
	 * テンプレートの名前
	 */
	private String mTemplateName;

	/**
	 * テンプレートの写真貼り付け位置のデータ
	 */
	private List<TemplatePhotoLayout> mLayoutData;

	/**
	 * レイアウトごとに配置された写真（mLayoutDataと同じ並び）
	 */
	private PhotoObject[] mPhotoObjects;

	private TemplateObject(float x, float y, float w, float h, Bitmap bitmap) {
		super(x, y, w, h, bitmap, 1, "");
		mIsSelectable = false;
	}

	static public TemplateObject newObjecft(final long templateId,
			final String templateName, final Bitmap bitmap) {

		final float width = DEFAULT_WIDTH;
		final float height = DEFAULT_HEIGHT;
		// 320, 480 is the midpoint of the 640 by 960 default size.
		TemplateObject obj = new TemplateObject(320, 480, width, height, bitmap);
		obj.setTemplateId(templateId);
		obj.setTemplateName(templateName);
		return obj;
	}

	public PhotoObject[] getAllPhotoObject() {
		return mPhotoObjects;
	}

	public PhotoObject getPhotoObjectByLayout(TemplatePhotoLayout layout) {
		PhotoObject targetObj = null;
		int index = mLayoutData.indexOf(layout);
		// A slot not in the list gives index -1 and returns null.
		if (index >= 0 && index < mPhotoObjects.length) {
			targetObj = mPhotoObjects[index];
		}
		return targetObj;
	}

	public long getTemplateId() {
		return mTemplateId;
	}

	public String getTemplateName() {
		return mTemplateName;
	}

	public List<TemplatePhotoLayout> getTemplatePhotoLayout() {
		return mLayoutData;
	}

	public int getTemplatePhotoLayoutIndex(TemplatePhotoLayout layout) {
		return mLayoutData.indexOf(layout);
	}

	/**
	 * 配置された写真を削除する。
	 *
	 * @param photo
	 *            削除したい写真
	 */
	public void removePhotoObject(PhotoObject photo) {
		for (int i = 0; i < mPhotoObjects.length; i++) {
			// Only the first matching entry is cleared; photo itself must not be null since equals
			// is called on it.
			if (photo.equals(mPhotoObjects[i])) {
				mPhotoObjects[i] = null;
				break;
			}
		}
	}

	public void setPhotoObject(TemplatePhotoLayout layout, PhotoObject photo) {
		// An unknown slot leaves the array and the photo's z-index untouched.
		int index = mLayoutData.indexOf(layout);
		if (index >= 0 && index < mPhotoObjects.length) {
			mPhotoObjects[index] = photo;
			// 写真のZインデックスはテンプレートより1小さくする
			photo.setZIndex(getZIndex() - 1);
		}
	}

	public void setTemplateId(long id) {
		mTemplateId = id;
	}

	public void setTemplateName(String name) {
		this.mTemplateName = name;
	}

	public void setTemplatePhotoLayout(List<TemplatePhotoLayout> layout) {
		mLayoutData = layout;

		// A fresh array sized to the slot count drops photos placed under any earlier layout.
		final int size = mLayoutData.size();
		mPhotoObjects = new PhotoObject[size];

		for (int i = 0; i < size; i++) {
			mPhotoObjects[i] = null;
		}
	}
}
