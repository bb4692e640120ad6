/*
 * Outcome of a font download; FontDownloadTask calls one of these, when set, on the UI thread.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

public interface FontDownloadListener {
	public void onSuccess();
	public void onFailure();
}
