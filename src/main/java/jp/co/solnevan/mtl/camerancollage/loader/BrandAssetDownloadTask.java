/*
 * Downloads a list of brand content assets on background threads and reports progress and the
 * outcome to a DownloadListener. The constructor wraps each asset in a DownloadItem and queues it.
 * execute starts a DownloadThreadRunnable, which spawns EntityDownloadRunnable workers that drain
 * the shared queue and post messages to DownloadResultHandler. The shared mResult starts as
 * RESULT_TYPE_NONE; once it becomes error or cancel, it stops the workers and selects the final
 * callback.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

public class BrandAssetDownloadTask {
	static final String TAG = BrandAssetDownloadTask.class.getSimpleName();
	
	static final int MESSAGE_TYPE_PROGRESS_UPDATE	= 0;
	static final int MESSAGE_TYPE_RESULT 			= 1;
	
	static final int RESULT_TYPE_NONE 		= 10;
	static final int RESULT_TYPE_ERROR 		= 20;
	static final int RESULT_TYPE_CANCEL 	= 30;
	
	private AssetPaths mPaths;
	private boolean mExecuted;
	BlockingQueue<DownloadItem> mThreadQueue;
	DownloadListener mListener;
	BrandAssetStore mBrandAssetStore;
	int mTotalCount;
	int mCompletedCount;
	int mResult;
	CountDownLatch mCountDownLatch;
	DownloadResultHandler mHandler;

	/**
	 * Synchronized and first-wins: once an error or cancel is recorded, later calls cannot replace
	 * it, so a cancel after an error still reports onError.
	 */
	final synchronized void setResult(int result) {
		if (mResult == RESULT_TYPE_NONE) {
			mResult = result;
		}
	}

	public BrandAssetDownloadTask(
			Context context
			, AssetPaths paths
			, List<ContentAsset> listAssets
			, DownloadListener listener) {
		
		mListener = listener;
		mTotalCount = listAssets.size();
		mCompletedCount = 0;
		mPaths = paths;
		mBrandAssetStore = new BrandAssetStore(context);
		
		mThreadQueue = new LinkedBlockingQueue<DownloadItem>();
		for (int index = 0; index < mTotalCount; index++) {
			mThreadQueue.add(new DownloadItem(mPaths, listAssets.get(index)));
		}
		
		mResult = RESULT_TYPE_NONE;
		mExecuted = false;
		// The handler binds to the Looper of the constructing thread, so the task must be built on
		// a thread with a Looper, and every listener callback runs there.
		mHandler = new DownloadResultHandler(this);
		
		NoOpLogger.logDebug(TAG, "BrandAssetDownloadTask() mTotalCount:" + mTotalCount);
	}

	public boolean execute() {
		boolean result = true;

		NoOpLogger.logDebug(
				TAG
				, "excute() In mExecuted:" + mExecuted);
		
		// A task runs at most once; a second call returns false and starts nothing.
		if (mExecuted) {
			result = false;
		} else {
			mExecuted = true;
			new Thread(new DownloadThreadRunnable(this)).start();
		}

		NoOpLogger.logDebug(
				TAG
				, "excute() Out " + result);
		
		return result;
	}

	public void cancel() {
		NoOpLogger.logDebug(
				TAG
				, "cancel()");
		
		// Only flags the result: a file already downloading finishes, and workers stop at their
		// next loop check.
		setResult(RESULT_TYPE_CANCEL);
	}
}
