/*
 * Passes each progress value from the font download to FontDownloadTask, which forwards it to the
 * UI thread.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import jp.co.solnevan.mtl.camerancollage.network.DownloadProgressListener;

class FontProgressForwarder implements DownloadProgressListener {
	final FontDownloadTask task;

	FontProgressForwarder(FontDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(float progress) {
		task.publishDownloadProgress(progress);
	}
}
