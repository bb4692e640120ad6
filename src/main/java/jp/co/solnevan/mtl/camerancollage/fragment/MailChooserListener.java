/*
 * Receiver for the mail intent a chooser builds and for the chooser closing.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;

/**
 * MailChooserDialogFragmentからの{@link Intent}を受け取るインタフェース
 */
public interface MailChooserListener {
	void onShareIntentReady(Intent intent);
	void onChooserDismissed();
}
