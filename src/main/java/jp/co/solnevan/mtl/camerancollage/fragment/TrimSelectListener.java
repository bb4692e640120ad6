package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * トリミング選択リスナー
 *
 */
public interface TrimSelectListener {
	/**
	 * トリミングが選択されたときに呼ばれる。
	 * @param id 選択されたトリミングのID
	 */
	void onTrimSelected(int id);
}
