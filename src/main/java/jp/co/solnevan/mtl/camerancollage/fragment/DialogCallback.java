/*
 * BackKeyListener passes the dialog's "dialog_id" argument as dialogId to onCancel.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface DialogCallback {
	void onPositiveClick(final int dialogId);
	void onNegativeClick(final int dialogId);
	void onCancel(final int dialogId);
}
