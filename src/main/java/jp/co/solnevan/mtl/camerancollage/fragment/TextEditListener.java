/*
 * Implemented by the activity to learn that the edited label changed.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface TextEditListener {
	public void onEditChanged();
}
