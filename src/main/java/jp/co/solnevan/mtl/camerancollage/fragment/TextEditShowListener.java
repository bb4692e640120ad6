/*
 * Waits for the dialog's show event before calling showKeyboard, because the text field only has a
 * window to take input once the dialog is on screen.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

 class TextEditShowListener  implements DialogInterface.OnShowListener {

    final TextEditDialogFragment fragment;

    TextEditShowListener(TextEditDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // ソフトキーボードを出す。
        fragment.showKeyboard();
    }
}
