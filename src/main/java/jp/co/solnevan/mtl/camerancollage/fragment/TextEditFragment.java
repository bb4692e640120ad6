/*
 * Edits one LabelTextObject through three tabs, font, color and label, whose picker fragments are
 * added as children to three content frames and all share that object. setLabel must be called
 * before the view is created; otherwise the fragment removes itself. Changes reported by the
 * pickers or by the text dialog go to the activity as onEditChanged when it implements
 * TextEditListener. Once the view exists, the text dialog opens when PrefsStore says the label
 * tutorial menu was shown. The opening animation triggers a tutorial step through
 * TextEditAnimationListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.device2.MemoryUtils;

import qpmt.afgcx.qbechz.R;

public class TextEditFragment extends Fragment implements View.OnClickListener, FontChangeListener, LabelChangeListener,
		TextEditDialogListener, FontColorChangeListener {

	public static final String TAG = TextEditFragment.class.getSimpleName();

	/**
	 * Key taken from the arguments and handed on to LabelPickerFragment.
	 */
	private String key;
	private LabelTextObject label;

	/**
	 * These arrays are indexed by tab: 0 is font, 1 is color and 2 is label.
	 */
	private View[] contentViews;
	private View[] forwardTabs;
	private View[] backTabs;
	private FrameLayout backwardLayout;
	/**
	 * Index of the open tab; it starts on the left one.
	 */
	private int currentTab = 0;

	public static TextEditFragment newInstance(String key) {
		TextEditFragment fragment = new TextEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_str", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns false, with a toast when attached, below 1 MiB of free heap, which blocks tab
	 * clicks.
	 */
	private boolean hasFreeSpace() {
		if (MemoryUtils.getAvailableHeap() < 1024l * 1024l) {
			Activity activity = getActivity();
			if (activity != null) {
				MemoryUtils.showToast(activity.getApplicationContext(), R.string.coudnt_add_item);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Each picker goes into the frame for its tab index and gets the same label, so edits in any
	 * tab change one object.
	 */
	private void addChildFragments() {
		FontPickerFragment fontPickerFragment = FontPickerFragment.newInstance(1);
		fontPickerFragment.setTextObject(label);
		getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_left, fontPickerFragment).commit();
		FontColorPickerFragment colorPickerFragment = new FontColorPickerFragment();
		colorPickerFragment.setTextObject(label);
		getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_center, colorPickerFragment)
				.commit();
		LabelPickerFragment labelPickerFragment = LabelPickerFragment.newInstance(key);
		labelPickerFragment.setTextObject(label);
		getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_right, labelPickerFragment).commit();
	}

	/**
	 * For example, with currentTab 1 the center back tab is hidden, the center forward tab and
	 * center content are shown, and the other two back tabs stay visible.
	 */
	private void updateTabViews() {
		for (int i = 0; i < 3; i++) {
			backTabs[i].setVisibility(i == currentTab ? View.GONE : View.VISIBLE);
			forwardTabs[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
			contentViews[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
		}
		// Removing and re-adding the view makes this back tab the last child of the FrameLayout,
		// which draws it above the others.
		backwardLayout.removeView(backTabs[currentTab]);
		backwardLayout.addView(backTabs[currentTab]);
		backwardLayout.requestLayout();
	}

	private TextEditListener getParentListener() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof TextEditListener) {
			return (TextEditListener) activity;
		} else {
			return null;
		}		
	}
	
	@Override
	public void onLabelChanged() {
		TextEditListener listener = getParentListener();
		if (listener != null) {
			listener.onEditChanged();
		}
	}

	@Override
	public void onTextEditCancelled(int requestCode) {
		dismissTextDialog();
	}

	/**
	 * requestCode is not checked; the dialog is dismissed before the new text and alignment are
	 * applied.
	 */
	@Override
	public void onTextEdited(int requestCode, String text, int align) {
		dismissTextDialog();
		label.setText(text, align);
		TextEditListener listener = getParentListener();
		if (listener != null) {
			listener.onEditChanged();
		}
	}

	public void setLabel(LabelTextObject label) {
		this.label = label;
	}

	@Override
	public void onFontColorChanged() {
		TextEditListener listener = getParentListener();
		if (listener != null) {
			listener.onEditChanged();
		}
	}

	@Override
	public void onFontChanged() {
		TextEditListener listener = getParentListener();
		if (listener != null) {
			listener.onEditChanged();
		}
	}

	/**
	 * Does nothing without a label. It opens a new dialog only when none is tagged or the tagged
	 * one is not showing, so repeated calls do not stack dialogs.
	 */
	public void showTextDialog() {
		if (label == null)
			return;

		Fragment f = getChildFragmentManager().findFragmentByTag(TextEditDialogFragment.TAG);
		if (f == null || !(f instanceof TextEditDialogFragment) || !((TextEditDialogFragment) f).getDialog().isShowing()) {
			// Passes request code 0; the result callbacks here do not read it.
			TextEditDialogFragment fragment = TextEditDialogFragment.newInstance(0, label.getText(), label.getAlign());
			fragment.show(getChildFragmentManager(), TextEditDialogFragment.TAG);
		}
	}

	/**
	 * Removing the tagged fragment takes the dialog down; when none is tagged, nothing happens.
	 */
	public void dismissTextDialog() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(TextEditDialogFragment.TAG);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	@Override
	public void onClick(View paramView) {
		if (!ClickGuard.canClick())
			return;
		if (!hasFreeSpace())
			return;

		// Forward tabs also route here but match no case, so tapping the open tab does nothing.
		switch (paramView.getId()) {
		case R.id.tab_left_back:
			currentTab = 0;
			updateTabViews();
			break;
		case R.id.tab_center_back:
			currentTab = 1;
			updateTabViews();
			break;
		case R.id.tab_right_back:
			currentTab = 2;
			// The label picker is scrolled to its selected item before the tab is shown.
			Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_tab_content_right);
			if (fragment != null && fragment instanceof LabelPickerFragment) {
				((LabelPickerFragment) fragment).scrollToSelected();
			}
			updateTabViews();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		key = bundle.getString("key_str");
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		switch (transit) {
		// Only the open transition gets the tutorial listener; the close transition uses the same
		// slide animations without it.
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN: {
			int id;
			if (enter)
				id = R.anim.bottom_in;
			else
				id = R.anim.bottom_out;
			anim = AnimationUtils.loadAnimation(getActivity(), id);
			anim.setAnimationListener(new TextEditAnimationListener(this));
			break;
		}
		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE: {
			int id;
			if (enter)
				id = R.anim.bottom_in;
			else
				id = R.anim.bottom_out;
			anim = AnimationUtils.loadAnimation(getActivity(), id);
			break;
		}
		default:
			anim = super.onCreateAnimation(transit, enter, nextAnim);
			break;
		}
		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(R.layout.fragment_collage_edit_text_edit, paramViewGroup, false);

		backTabs = new View[3];
		backTabs[0] = localView.findViewById(R.id.tab_left_back);
		// Each back tab is tagged with its tab index.
		backTabs[0].setTag(Integer.valueOf(0));
		backTabs[1] = localView.findViewById(R.id.tab_center_back);
		backTabs[1].setTag(Integer.valueOf(1));
		backTabs[2] = localView.findViewById(R.id.tab_right_back);
		backTabs[2].setTag(Integer.valueOf(2));
		for (View tab : backTabs) {
			tab.setOnClickListener(this);
		}

		forwardTabs = new View[3];
		forwardTabs[0] = localView.findViewById(R.id.tab_left_forward);
		forwardTabs[1] = localView.findViewById(R.id.tab_center_forward);
		forwardTabs[2] = localView.findViewById(R.id.tab_right_forward);
		for (View tab : forwardTabs) {
			tab.setOnClickListener(this);
		}

		contentViews = new View[3];
		contentViews[0] = localView.findViewById(R.id.fragment_tab_content_left);
		contentViews[1] = localView.findViewById(R.id.fragment_tab_content_center);
		contentViews[2] = localView.findViewById(R.id.fragment_tab_content_right);

		backwardLayout = (FrameLayout) localView.findViewById(R.id.tab_backward_layout);

		// Without a label there is nothing to edit, so no children are added and the fragment
		// removes itself from the activity.
		if (label != null) {
			addChildFragments();
			updateTabViews();
		} else {
			// テキストオブジェクトを作れなかったので，自分自身で
			// Fragmentを取り除く．
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}

		return localView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PrefsStore prefsStore = PrefsStore.getInstance(CameranCollage.getInstance());
		// Runs after onCreateView, so the child manager and the label are ready for the dialog.
		if (prefsStore.isTutorialMenuLabelShown()) {
			showTextDialog();
		}
	}

}
