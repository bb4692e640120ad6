package jp.co.solnevan.mtl.camerancollage.model;

/**
 * 非同期表紙ロード用リスナ
 * 
 */
public interface CoverListener {
	/**
	 * 表紙ロード完了イベント
	 */
	void onCoverLoaded();
}
