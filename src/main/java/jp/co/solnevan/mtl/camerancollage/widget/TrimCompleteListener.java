package jp.co.solnevan.mtl.camerancollage.widget;

/**
 * コラージュオブジェクト の切り抜きが完了したことを通知するリスナ.<br>
 * 
 */
public interface TrimCompleteListener {
	/**
	 * コラージュオブジェクト の切り抜きが完了したときに呼び出されます.
	 */
	void onTrimComplete();
}
