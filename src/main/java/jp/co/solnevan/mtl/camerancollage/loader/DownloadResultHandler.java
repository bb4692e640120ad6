/*
 * Turns messages from the download threads into store writes and listener calls on the thread that
 * created the task. Progress messages count a finished asset, save it through BrandAssetStore and
 * report the completed fraction. The single result message maps the final result code to
 * onSuccess, onError or onCancel.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

class DownloadResultHandler extends Handler {
	/**
	 * Held weakly so queued messages do not keep a discarded task alive; once it is gone, its
	 * messages are dropped.
	 */
	private WeakReference<BrandAssetDownloadTask> mOwnerRef;
	
	DownloadResultHandler(BrandAssetDownloadTask owner) {
		mOwnerRef = new WeakReference<BrandAssetDownloadTask>(owner);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		final BrandAssetDownloadTask owner = mOwnerRef.get();
		if (owner == null) {
			NoOpLogger.logDebug(BrandAssetDownloadTask.TAG, "handleMessage() task is null!!");
			return;
		}
		
		switch (msg.what) {
		case BrandAssetDownloadTask.MESSAGE_TYPE_PROGRESS_UPDATE:
			// Progress arriving after an error or cancel is ignored, so such assets are neither
			// counted nor saved.
			if (owner.mResult == BrandAssetDownloadTask.RESULT_TYPE_NONE) {
				owner.mCompletedCount++;
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "handleMessage() MESSAGE_TYPE_PROGRESS_UPDATE(" 
								+ owner.mCompletedCount + "/" + owner.mTotalCount + ")");
				
				final ContentAsset asset = (ContentAsset)msg.obj;
				if (asset != null) {
					owner.mBrandAssetStore.save(asset);
				}
				if (owner.mListener != null) {
					// For 3 of 12 assets this reports 0.25.
					owner.mListener.onProgress((float)owner.mCompletedCount / owner.mTotalCount);
				}
			}
			break;
			
		case BrandAssetDownloadTask.MESSAGE_TYPE_RESULT:
			
			NoOpLogger.logDebug(
					BrandAssetDownloadTask.TAG
					, "handleMessage() MESSAGE_TYPE_RESULT result:" + msg.arg1);
			
			if (owner.mListener != null) {
				switch (msg.arg1) {
				case BrandAssetDownloadTask.RESULT_TYPE_NONE:
					owner.mListener.onSuccess();
					break;

				case BrandAssetDownloadTask.RESULT_TYPE_ERROR:
					owner.mListener.onError();
					break;
					
				case BrandAssetDownloadTask.RESULT_TYPE_CANCEL:
					owner.mListener.onCancel();
					break;
					
				default:
					break;
				}
			}
			break;
			
		default:
			break;
		}
	}
}
