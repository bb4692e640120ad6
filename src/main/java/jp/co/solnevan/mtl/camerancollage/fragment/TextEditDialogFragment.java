/*
 * Builds an alert dialog with a text field and three alignment buttons, prefilled from the message
 * and align arguments. onAttach fetches the input method manager that showKeyboard and
 * hideKeyboard rely on. The show listener opens the keyboard once the dialog is on screen, and the
 * confirm and cancel listeners close it after reporting. The alignment code lives in this
 * fragment, is kept in step with the field's gravity and the selected button by setAlignment, and
 * is read by the confirm listener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import qpmt.afgcx.qbechz.R;

/**
 * Text entry dialog with alignment buttons. The result goes back by dialog_id to a parent fragment
 * or activity implementing TextEditDialogListener.
 */
public class TextEditDialogFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = TextEditDialogFragment.class.getSimpleName();
    /**
     * Package-private so the confirm listener can read the typed text.
     */
    EditText editText;
    private ImageButton alignLeftButton;
    private ImageButton alignCenterButton;
    private ImageButton alignRightButton;
    /**
     * Current alignment code; the confirm listener returns it as the result.
     */
    int alignment;
    private InputMethodManager inputMethodManager;

    /**
     * align takes the same codes as setAlignment.
     */
    public static TextEditDialogFragment newInstance(int dialogId, String message, int align) {
        TextEditDialogFragment instance =  new TextEditDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id",dialogId);
        args.putString("message", message);
        args.putInt("align", align);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Returns null, so this dialog fragment builds no transition animation itself.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    // 0: center, 1: left, 2: right
    private void setAlignment(int alignment){
        // All three buttons are cleared first so at most one ends up selected. A code other than
        // 0, 1 or 2 is still stored and returned, but leaves no button selected and the gravity
        // unchanged.
        this.alignment = alignment;

        alignLeftButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);

        switch(this.alignment){
            case 0 :
                editText.setGravity(Gravity.CENTER);
                alignCenterButton.setSelected(true);
                break;
            case 1 :
                editText.setGravity(Gravity.LEFT);
                alignLeftButton.setSelected(true);
                break;
            case 2 :
                editText.setGravity(Gravity.RIGHT);
                alignRightButton.setSelected(true);
                break;
        }
    }

    /**
     * A parent fragment takes priority over the activity, and an activity that is finishing is
     * skipped; gives null when neither one implements TextEditDialogListener.
     */
    final TextEditDialogListener getListener() {
        TextEditDialogListener listener = null;
        Fragment parentFrag = getParentFragment();
        Activity act = getActivity();

        if (parentFrag != null && parentFrag instanceof TextEditDialogListener) {
            listener = (TextEditDialogListener) parentFrag;
        } else if (act != null && !act.isFinishing() && act instanceof TextEditDialogListener) {
            listener = (TextEditDialogListener) act;
        }
        return listener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        String inputText = args.getString("message");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // No parent is passed because the AlertDialog takes the view through setView.
        View dialogView = inflater.inflate(R.layout.fragment_edit_text_dialog, null);
        editText = (EditText) dialogView.findViewById(R.id.editText_text);
        editText.setText(inputText);

        alignLeftButton = (ImageButton) dialogView.findViewById(R.id.imageButton_text_align_left);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = (ImageButton) dialogView.findViewById(R.id.imageButton_text_align_center);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = (ImageButton) dialogView.findViewById(R.id.imageButton_text_align_right);
        alignRightButton.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.input_text);
        builder.setView(dialogView);
        TextEditConfirmListener textEditConfirmListener = new TextEditConfirmListener(this);
        builder.setPositiveButton(R.string.completion, textEditConfirmListener);
        TextEditCancelListener textEditCancelListener = new TextEditCancelListener(this);
        builder.setNegativeButton(R.string.cancel, textEditCancelListener);

        AlertDialog dialog = builder.create();

        // The back key still dismisses the dialog, but a touch outside does not; dismissing with
        // back runs neither button listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextEditShowListener textEditShowListener = new TextEditShowListener(this);
        dialog.setOnShowListener(textEditShowListener);

        // This runs after the field and buttons are bound, because setAlignment changes both.
        this.setAlignment(args.getInt("align"));

        return dialog;
    }

    /**
     * Depends on onAttach having set inputMethodManager.
     */
    public void showKeyboard(){
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    public void hideKeyboard(){
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Service.INPUT_METHOD_SERVICE is the Context constant inherited by Service, so this is
        // the system input method manager.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View view) {
        // The buttons map to codes 1 for left, 0 for center and 2 for right, the same codes
        // setAlignment reads.
        switch(view.getId()){
            case R.id.imageButton_text_align_left:
                setAlignment(1);
                break;
            case R.id.imageButton_text_align_center:
                setAlignment(0);
                break;
            case R.id.imageButton_text_align_right:
                setAlignment(2);
                break;
        }
    }
}
