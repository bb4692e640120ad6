/*
 * Progress and outcome callbacks of BrandAssetDownloadTask, delivered on its handler's thread;
 * progress is the completed fraction.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

public interface DownloadListener {
	public void onSuccess();
	public void onProgress(float progress);
	public void onError();
	public void onCancel();
}
