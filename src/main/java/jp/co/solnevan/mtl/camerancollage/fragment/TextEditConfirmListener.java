/*
 * Handles the text dialog's positive button. It passes the dialog's id, the typed text and the
 * chosen alignment code to the listener, then hides the soft keyboard.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class TextEditConfirmListener implements DialogInterface.OnClickListener {

    final TextEditDialogFragment fragment;

    TextEditConfirmListener(TextEditDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final TextEditDialogListener listener = fragment.getListener();

        if (listener != null) {
            Bundle args = fragment.getArguments();
            int id = args.getInt("dialog_id");
            // The alignment is the last one chosen with the buttons, or the initial align argument
            // if none was tapped.
            listener.onTextEdited(id, fragment.editText.getText().toString(), fragment.alignment);
        }
        fragment.hideKeyboard();
    }
}
