/*
 * One download worker: it repeatedly takes a DownloadItem from the task's shared queue, processes
 * it, and reports each success to the handler as a progress message. It leaves when the queue is
 * empty or the shared result is no longer NONE. It then counts down the latch that its coordinator
 * waits on.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Message;

import java.util.concurrent.TimeUnit;

import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

class EntityDownloadRunnable implements Runnable {
	final DownloadThreadRunnable owner;
	
	EntityDownloadRunnable(DownloadThreadRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "EntityDownloadTask.Thread() In");
		
		boolean done = false;
		do {
			try {
				// an empty queue yields null, which ends this worker via the NullPointerException below
				final DownloadItem task = owner.owner.mThreadQueue.poll(
						10
						, TimeUnit.MILLISECONDS);
				if (task.process()) {
					// Re-checked because another worker may have failed, or the user may have
					// cancelled, while this item downloaded.
					if (owner.owner.mResult == BrandAssetDownloadTask.RESULT_TYPE_NONE) {
						final Message msg = owner.owner.mHandler
								.obtainMessage(BrandAssetDownloadTask.MESSAGE_TYPE_PROGRESS_UPDATE);
						msg.obj = task.getAsset();
						owner.owner.mHandler.sendMessage(msg);
					}
				} else {
					owner.owner.setResult(BrandAssetDownloadTask.RESULT_TYPE_ERROR);
				}
			} catch (NullPointerException e) {
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "EntityDownloadTask.Thread() NullPointerException(done)");
				
				done = true;
			} catch (InterruptedException e) {
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "EntityDownloadTask.Thread() InterruptedException(cancel)");
				
				// An interrupt while polling is treated as a cancel of the whole task.
				owner.owner.setResult(BrandAssetDownloadTask.RESULT_TYPE_CANCEL);
			} catch (Exception e) {
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "EntityDownloadTask.Thread() error:" + e);
				
				owner.owner.setResult(BrandAssetDownloadTask.RESULT_TYPE_ERROR);
			}
		} while(!done && owner.owner.mResult == BrandAssetDownloadTask.RESULT_TYPE_NONE);

		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "EntityDownloadTask.Thread() break done:" + done
				+ " mResult:" + owner.owner.mResult);
		
		// Reached once per worker for every outcome the loop catches, so the coordinator's await
		// can end.
		owner.owner.mCountDownLatch.countDown();
		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "EntityDownloadTask.Thread() out count:" + owner.owner.mCountDownLatch.getCount());
	}
}
