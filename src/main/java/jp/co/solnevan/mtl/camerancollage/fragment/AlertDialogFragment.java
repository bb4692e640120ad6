/*
 * Shows a custom, non-cancelable alert dialog whose layout and buttons are picked by a dialog type
 * passed in the arguments bundle. newInstance stores the type, id, message and button labels, and
 * onCreateDialog reads them back, inflates the body and button row, and keeps the root view so
 * onCreateView can slide it in from the right. A button click reports the dialog id to a
 * DialogCallback, taken from the parent fragment or else the hosting activity. The view then
 * slides out to the left or right, and the animating flag blocks further clicks and a second slide
 * once that exit has begun.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.widget.CCFixLayout;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String TAG = AlertDialogFragment.class.getSimpleName();

	// dialog types
	public static final int DIALOG_TYPE_POSITIVE_LEFT = 1;
	public static final int DIALOG_TYPE_POSITIVE_RIGHT = 2;
	public static final int DIALOG_TYPE_POSITIVE_SINGLE = 3;
	/**
	 * Uses its own layouts for both the body and the single button, while the other three types
	 * share fragment_alert_dialog; any other type value makes onCreateDialog throw.
	 */
	public static final int DIALOG_TYPE_POSITIVE_SINGLE_L = 13;
	
	// arguments
	private static final String ARG_DIALOG_TYPE = "dialog_type";
	/**
	 * Passed back unchanged to the callback on each click, so one host can tell several dialogs
	 * apart.
	 */
	private static final String ARG_DIALOG_ID = "dialog_id";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE_BUTTON_TEXT = "positive_button_text";
	/**
	 * Read only by the two-button types; the single-button types ignore it.
	 */
	private static final String ARG_NEGATIVE_BUTTON_TEXT = "negative_button_text";
	
	// instance states
	
	private int dialogType;
	
	/**
	 * Set in onCreateDialog and moved by the entry and exit slides, so it must be non-null before
	 * any of them runs.
	 */
	private View rootView;
	/**
	 * Set when the first exit slide starts and never cleared, so later clicks and slides are
	 * ignored for the rest of this instance.
	 */
	private boolean animating;
	
	/**
	 * Creates a new instance of this fragment.
	 * @return the created instance
	 */
	public static AlertDialogFragment newInstance(int dialogType, int dialogId, String message,
			String positiveButton, String negativeButton) {
		// Values go into the arguments bundle rather than fields so they survive the framework
		// recreating the fragment.
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DIALOG_TYPE, dialogType);
		args.putInt(ARG_DIALOG_ID, dialogId);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_POSITIVE_BUTTON_TEXT, positiveButton);
		args.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButton);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Prefers a parent fragment that implements DialogCallback and falls back to the activity only
	 * if it is not finishing. Returns null when neither qualifies, and callers then notify no one.
	 */
	final DialogCallback getCallback() {
		DialogCallback result = null;
		Fragment parent = this.getParentFragment();
		Activity activity = this.getActivity();
		if (parent != null && parent instanceof DialogCallback) {
			result = (DialogCallback) parent;
		} else if (activity != null && !activity.isFinishing()
				&& activity instanceof DialogCallback) {
			result = (DialogCallback) activity;
		}

		return result;
	}
	
	private void startEntryAnimation() {
		// Starts one full parent width to the right and ends at the laid-out position, so the
		// dialog enters from the right over 200 ms after a 100 ms delay.
		Animation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(200);
		anim.setStartOffset(100);
		
		this.rootView.startAnimation(anim);
	}
	
	final void slideOutRight() {
		// Returns at once if an exit slide is already running, so the end listener is attached
		// only once.
		if (this.animating) return;
		this.animating = true;
		
        // Moves from the current position to one parent width to the right; the listener built
        // with this fragment is notified when the slide ends.
        Animation anim = new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(200);
        anim.setStartOffset(100);
        anim.setAnimationListener(new DismissOnAnimationEndListener(this));
        
        this.rootView.startAnimation(anim);
	}
	
	private void slideOutLeft() {
		if (this.animating) return;
		this.animating = true;
		
        // Mirrors slideOutRight toward the left (-1 parent width), but runs for 500 ms and uses a
        // different end-listener class.
        Animation anim = new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(500);
        anim.setStartOffset(100);
        anim.setAnimationListener(new DismissOnAnimationEnd(this));
        
        this.rootView.startAnimation(anim);
	}
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = this.getArguments();
		// Kept in a field because onClick later picks the slide direction from it.
		this.dialogType = args.getInt(ARG_DIALOG_TYPE);
		String message = args.getString(ARG_MESSAGE);
		String positiveButton = args.getString(ARG_POSITIVE_BUTTON_TEXT);
		String negativeButton = args.getString(ARG_NEGATIVE_BUTTON_TEXT);
		
		LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		View view = null;
		// Unknown types throw here, before any view is built, so the second switch needs no
		// default.
		switch (this.dialogType) {
		case DIALOG_TYPE_POSITIVE_LEFT:
		case DIALOG_TYPE_POSITIVE_RIGHT:
		case DIALOG_TYPE_POSITIVE_SINGLE:
			view = inflater.inflate(R.layout.fragment_alert_dialog, null);
			break;
		case DIALOG_TYPE_POSITIVE_SINGLE_L:
			view = inflater.inflate(R.layout.fragment_alert_dialog_l, null);
			break;
		default:
			throw new IllegalArgumentException("dialogType=" + this.dialogType);
		}
		this.rootView = view;
		// Button rows are inflated with attachToRoot true, so each inflate returns this container
		// and the buttons are found through it.
		CCFixLayout dialogLayout = (CCFixLayout) view.findViewById(R.id.dialog_layout);

		View buttonView = null;
		TextView txtButton;
		switch (this.dialogType) {
		// POSITIVE_LEFT and POSITIVE_RIGHT differ only in layout; both wire a positive and a
		// negative button to onClick.
		case DIALOG_TYPE_POSITIVE_LEFT:
			buttonView = inflater.inflate(R.layout.fragment_alert_dialog_button_positive_left,
					dialogLayout, true);

			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_positive);
			txtButton.setText(positiveButton);
			txtButton.setOnClickListener(this);

			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_negative);
			txtButton.setText(negativeButton);
			txtButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_POSITIVE_RIGHT:
			buttonView = inflater.inflate(R.layout.fragment_alert_dialog_button_positive_right,
					dialogLayout, true);

			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_positive);
			txtButton.setText(positiveButton);
			txtButton.setOnClickListener(this);

			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_negative);
			txtButton.setText(negativeButton);
			txtButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_POSITIVE_SINGLE:
			buttonView = inflater.inflate(R.layout.fragment_alert_dialog_button_positive_single,
					dialogLayout, true);
			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_positive);
			txtButton.setText(positiveButton);
			txtButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_POSITIVE_SINGLE_L:
			buttonView = inflater.inflate(R.layout.fragment_alert_dialog_button_positive_single_l,
					dialogLayout, true);
			txtButton = (TextView) buttonView.findViewById(R.id.btn_dialog_positive);
			txtButton.setText(positiveButton);
			txtButton.setOnClickListener(this);
			break;
		}
		
		TextView txtMessage = (TextView) view.findViewById(R.id.txt_dialog_message);
		txtMessage.setText(message);
		// Lets a long message scroll inside its TextView instead of making the dialog taller.
		txtMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

		Dialog dialog = new Dialog(this.getActivity(), R.style.CCDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither the back key nor an outside touch cancels the dialog; key events go to
		// BackKeyListener instead.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.setOnKeyListener(new BackKeyListener(this));
		
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs rootView from onCreateDialog, which the dialog fragment runs before this view is
		// created.
		this.startEntryAnimation();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateAnimation(int, boolean, int)
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null turns off fragment transition animations, which leaves the view slides as
		// the only motion.
		return null;
	}

	@Override
	public void onClick(View v) {
		// A click is dropped if ClickGuard refuses it or an exit slide has started, so each dialog
		// reports at most one button press.
		if (!ClickGuard.canClick()) return;
		if (this.animating) return;
		
		Bundle args = this.getArguments();
		
		switch (v.getId()) {
		case R.id.btn_dialog_positive:
		{
			// The callback runs before the slide starts; with no callback the dialog still slides
			// out.
			DialogCallback callback = this.getCallback();
			if (callback != null)
				callback.onPositiveClick(args.getInt(AlertDialogFragment.ARG_DIALOG_ID));
			
			// For POSITIVE_LEFT the positive button exits right and the negative button exits
			// left; every other type reverses this.
			if (this.dialogType == DIALOG_TYPE_POSITIVE_LEFT)
				this.slideOutRight();
			else
				this.slideOutLeft();
			break;
		}
		case R.id.btn_dialog_negative:
		{
			DialogCallback callback = this.getCallback();
			if (callback != null)
				callback.onNegativeClick(args.getInt(AlertDialogFragment.ARG_DIALOG_ID));
			if (this.dialogType == DIALOG_TYPE_POSITIVE_LEFT)
				this.slideOutLeft();
			else
				this.slideOutRight();
			break;
		}
		}
	}

}
