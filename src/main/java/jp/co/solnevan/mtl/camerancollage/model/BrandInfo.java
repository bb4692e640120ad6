package jp.co.solnevan.mtl.camerancollage.model;

/**
 * ブランドの情報
 * 
 */
public class BrandInfo {

	/**
	 * ブランドID
	 */
	private long id;
	/**
	 * ブランドキー
	 */
	private String keyStr;
	/**
	 * ソート順
	 */
	private int sortKey;
	/**
	 * ブランド名
	 */
	private String name;
	/**
	 * ブランド情報取得用のURL
	 */
	private String url;
	/**
	 * スタンプグループダウンロード用のURL
	 */
	private String stampUrl;
	/**
	 * スタンプリスト
	 */
	private String stampList;
	/**
	 * Version
	 */
	private long version;
	/**
	 * Available
	 */
	private boolean available;
	/**
	 * ChangeAsset
	 */
	private boolean changeAsset;

	/**
	 * ダウンロード済みかどうか
	 * true:ダウンロード済み
	 */
	private boolean downloaded;

	/**
	 * ブランドIDを取得
	 * @return ブランドID
	 */
	public long getId() {
		// Plain holder for one brands row; getters and setters only store and return fields.
		return id;
	}

	/**
	 * ソート順を設定
	 * @param sortKey ソート順
	 */
	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * ブランドIDを設定
	 * @param id ブランドID
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * ブランドキーを設定
	 * @param keyStr ブランドキー
	 */
	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}

	/**
	 * 利用可否状態を設定
	 * @param available true:利用可
	 */
	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * ブランドキーを取得
	 * @return ブランドキー
	 */
	public String getKeyStr() {
		return keyStr;
	}

	/**
	 * バージョンを設定
	 * @param version バージョン
	 */
	public void setVersion(long version) {
		// Version is a long here, while the brands table stores it as INTEGER.
		this.version = version;
	}

	/**
	 * ブランド名を設定
	 * @param name ブランド名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * アセット切り替え状態を設定
	 * @param changeAsset true:アセットを切り替えられる
	 */
	public void setChangeAsset(boolean changeAsset) {
		this.changeAsset = changeAsset;
	}

	/**
	 * ソート順を取得
	 * @return ソート順
	 */
	public int getSortKey() {
		return sortKey;
	}

	/**
	 * ブランド情報取得用URLを設定
	 * @param url ブランド情報取得用URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * ダウンロード状態を設定
	 * @param downloaded true:ダウンロード済
	 */
	public void setDownloaded(boolean downloaded) {
		// Downloaded has no column in the brands table created here.
		this.downloaded = downloaded;
	}

	/**
	 * ブランド名を取得
	 * @return ブランド名
	 */
	public String getName() {
		return name;
	}

	/**
	 * スタンプグループダウンロード用のURLを設定
	 * @param stampUrl スタンプグループダウンロード用のURL
	 */
	public void setStampUrl(String stampUrl) {
		this.stampUrl = stampUrl;
	}

	/**
	 * ブランド情報取得用のURLを取得
	 * @return ブランド情報取得用のURL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * スタンプリストを設定
	 * @param stampList スタンプリスト
	 */
	public void setStampList(String stampList) {
		this.stampList = stampList;
	}

	/**
	 * スタンプグループダウンロード用のURLを取得
	 * @return スタンプグループダウンロード用のURL
	 */
	public String getStampUrl() {
		return stampUrl;
	}

	/**
	 * スタンプリストを取得
	 * @return スタンプリスト
	 */
	public String getStampList() {
		return stampList;
	}

	/**
	 * 利用可能かどうかを取得
	 * @return true:利用可能
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * アセットの切り替えができるかどうかを取得
	 * @return true:切り替え可
	 */
	public boolean isChangeAsset() {
		return changeAsset;
	}

	/**
	 * ダウンロード済みかどうかを取得
	 * @return true:ダウンロード済み
	 */
	public boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * Versionを取得
	 * @return Version
	 */
	public long getVersion() {
		return version;
	}
}
