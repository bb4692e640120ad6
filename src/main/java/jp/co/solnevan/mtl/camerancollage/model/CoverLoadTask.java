/*
 * Downloads a MagazineView's brand cover on a background thread and hands the result back on the
 * UI thread. The file goes to a .tmp path first and is renamed to brand_cover_<count>.png only
 * when the download succeeds. The owner then decodes it, and covers of every lower version are
 * deleted. A non-null bitmap replaces the owner's bitmap and notifies its listener.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

class CoverLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final MagazineView owner;

	CoverLoadTask(MagazineView target) {
		super();
		owner = target;
	}

	protected Bitmap downloadCover(Void... params) {
		NoOpLogger.logDebug(MagazineView.TAG, "[id:" + owner.itemId 
				+ "]MagazineImageTask.doInBackground start");
		Bitmap magazineBitmap = null;

		String rootPath = StoragePaths.getBrandDirPath(owner.brand.getName());

		String localPath = rootPath + "/brand_cover_" + owner.brand.getCount() + ".png";
		String localTempPath = localPath + ".tmp";

		File tempFile = new File(localTempPath);
		boolean result = false;
		// The URL is the brand's note plus its count plus ".png"; with count 5 the file lands in
		// brand_cover_5.png.tmp and is renamed to brand_cover_5.png.
		result = NetworkHttp.downloadFile(owner.brand.getNote() + owner.brand.getCount() + ".png", tempFile);
		// A failed download removes any partial temp file, so no incomplete cover stays behind.
		if(result == false && tempFile.exists()){
			tempFile.delete();
		}
		if(result){
			tempFile.renameTo(new File(localPath));
			// 表紙の読み込み
			magazineBitmap = owner.loadCover();
			
			// 前バージョンの画像は削除
			int preVersion = owner.brand.getCount() -1;
			while(preVersion >= 0){
				String previousPath = StoragePaths.getBrandDirPath(owner.brand.getName()) 
						+ "/brand_cover_" + preVersion + ".png";
				boolean delete = FileUtils.deleteFile(previousPath);
				if(delete){
					NoOpLogger.logDebug(MagazineView.TAG, "[id:" + owner.itemId 
							+ "]MagazineImageTask.doInBackground delete:" + previousPath);
				}
				preVersion--;
			}
		}

		NoOpLogger.logDebug(MagazineView.TAG, "[id:" + owner.itemId 
				+ "]MagazineImageTask.doInBackground end");
		return magazineBitmap;
	}

	protected void onCoverDownloaded(Bitmap magazineBitmap) {
		NoOpLogger.logDebug(MagazineView.TAG, "[id:" + owner.itemId 
				+ "]MagazineImageTask.onPostExecute");

		// A null result leaves the loading cover in place and the listener is not called.
		if(magazineBitmap != null){
			owner.bitmap = magazineBitmap;
			if(owner.listener != null){
				owner.listener.onCoverLoaded();
			}
		} 
		super.onPostExecute(magazineBitmap);
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadCover(params);
	}

	@Override
	protected void onPostExecute(Bitmap magazineBitmap) {
		onCoverDownloaded(magazineBitmap);
	}
}
