package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * Implemented by the host activity to receive stamp page changes.
 */
public interface OnPageChangedListener {
	/**
	 * スタンプでのページが変更になったときに通知
	 *
	 * @param type (1:ブランド提供、2:標準提供)
	 * @param page (0～)
	 */
	public void onPageChanged(final int type, final int page);
}
