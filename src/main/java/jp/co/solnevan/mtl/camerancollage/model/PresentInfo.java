/*
 * Holds one present record: brand key, downloaded, completed and seen flags, and an integer
 * status, which mirror the columns of the presents table. The no-argument constructor gives id 0,
 * an empty key, all flags false and status 0.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class PresentInfo {

	public PresentInfo(){
		// Delegates to the full constructor so every field has a defined value, and status 0
		// matches the column's default.
		this(0, "", false, false, false, 0);
	}
	
	public PresentInfo(long id, String keyStr, boolean downloaded,
			boolean completed, boolean seen, int status) {
		super();
		this.id = id;
		this.keyStr = keyStr;
		this.downloaded = downloaded;
		this.completed = completed;
		this.seen = seen;
		this.status = status;
	}

	/**
	 * ブランドID(PK)
	 */
	private long id;
	public long getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * ダウンロード済みフラグ
	 */
	private boolean downloaded;

	/**
	 * ブランドキー(キーストリング)
	 */
	private String keyStr;

	/**
	 * Underリリース状態
	 */
	private boolean completed;
	
	/**
	 * New!状態
	 */
	private boolean seen;

	
	/**
	 * ステータス
	 */
	private int status;

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public boolean isCompleted() {
		return completed;
	}
	
	public boolean isSeen() {
		return seen;
	}

	public int getStatus() {
		return status;
	}
}
