/*
 * Handles the text dialog's negative button. It reports the cancel under the dialog_id the
 * fragment was created with, then hides the soft keyboard.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class TextEditCancelListener implements DialogInterface.OnClickListener {
    final TextEditDialogFragment fragment ;

    TextEditCancelListener(TextEditDialogFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final TextEditDialogListener listener = fragment.getListener();
        if (listener != null) {
            Bundle args = fragment.getArguments();
            int id = args.getInt("dialog_id");
            listener.onTextEditCancelled(id);
        }
        // The keyboard is hidden even when no listener was found.
        fragment.hideKeyboard();
    }
}
