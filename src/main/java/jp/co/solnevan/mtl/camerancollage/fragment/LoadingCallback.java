/*
 * BrandLoadingFragment reports success, failure or a user cancel through these methods.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface LoadingCallback {
	void onComplete();
	void onFailed();
	void onCancelled();
}
