/*
 * Coordinates one download run: it starts up to ten workers, waits on a latch until all have
 * finished, then posts the final result code to the task's handler.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Message;

import java.util.concurrent.CountDownLatch;

import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

class DownloadThreadRunnable implements Runnable {
	final BrandAssetDownloadTask owner;
	
	DownloadThreadRunnable(BrandAssetDownloadTask owner) {
		this.owner = owner;
	}

	static final int MAX_THREADS = 10;

	@Override
	public void run() {
		// One worker per queued item, capped at ten: 25 items start 10 workers, and 3 items start
		// 3. With an empty queue the latch starts at zero, await returns at once and the run
		// reports success.
		int threadCount = Math.min(MAX_THREADS, owner.mThreadQueue.size());
		
		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "BrandAssetDownloadTask.Thread() In threadCount:" + threadCount);
		
		owner.mCountDownLatch = new CountDownLatch(threadCount);
		for (int index = 0; index < threadCount; index++) {
			new Thread(new EntityDownloadRunnable(this)).start();
		}
		
		try {
			NoOpLogger.logDebug(
					BrandAssetDownloadTask.TAG
					, "BrandAssetDownloadTask.Thread() mCountDownLatch.await start");
			
			owner.mCountDownLatch.await();
			
			NoOpLogger.logDebug(
					BrandAssetDownloadTask.TAG
					, "BrandAssetDownloadTask.Thread() mCountDownLatch.await end");
		} catch (InterruptedException e) {
		}

		// Items still queued after an error or cancel are dropped, so none are processed later.
		if (owner.mThreadQueue.size() > 0) {
			// 途中で抜けた
			
			NoOpLogger.logDebug(
					BrandAssetDownloadTask.TAG
					, "BrandAssetDownloadTask.Thread() mThreadQueue clear:" + owner.mThreadQueue.size());
			
			owner.mThreadQueue.clear();
		}
		
		// 全部取得し終わって完了通知
		final Message msg = owner.mHandler.obtainMessage(BrandAssetDownloadTask.MESSAGE_TYPE_RESULT);
		// Read only after every worker has counted down, so it holds the final outcome.
		msg.arg1 = owner.mResult;
		owner.mHandler.sendMessage(msg);

		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "BrandAssetDownloadTask.Thread() Out mResult:" + owner.mResult);
	}
}
