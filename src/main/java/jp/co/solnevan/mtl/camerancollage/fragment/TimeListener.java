/*
 * Callback interface that receives a time value as a long.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * 時間を受け取るリスナー
 *
 */
public interface TimeListener {
	void onTimeChanged(long time);
}
