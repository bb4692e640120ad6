/*
 * Progress reports carry bytes read and a progress value; status and completion come separately.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface DownloadProgressListener {
	void onProgress(long readBytes, int progress);
	void onStatus(int status);
	void onFinished();
}
