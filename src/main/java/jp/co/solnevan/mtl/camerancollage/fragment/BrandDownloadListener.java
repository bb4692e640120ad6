/*
 * ResultNotifier calls onResult with its stored Boolean, which may be null.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface BrandDownloadListener {
	void onResult(final Boolean isUpdated);
	void onError();
}
