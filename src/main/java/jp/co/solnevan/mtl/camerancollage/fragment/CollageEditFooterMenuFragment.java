/*
 * Runs the collage editor's footer menu, where one menu button toggles five action buttons and a
 * cover between hidden and shown. The menuShown flag holds that state, with true meaning hidden.
 * animateOpen reveals the views at once and flies them from offsets into place, while animateClose
 * flies them back out and leaves the end of the animation to a listener. Clicks pass through
 * ClickGuard and go to a host activity implementing FooterMenuCallback, and the back key closes an
 * open menu before the activity sees it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.widget.CCImageView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class CollageEditFooterMenuFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {

	/**
	 * The toggle button; only the immediate path of setMenuShown resets its image level to 0.
	 */
	CCImageView menuButton;

	View coverView;
	View addPhotoView;
	View addTextView;
	View addStampView;
	View addDateView;
	View layoutView;

	// true while the menu buttons are hidden
	boolean menuShown;
	/**
	 * While true, open and close requests are ignored; the fade listeners receive this fragment
	 * when each animation ends.
	 */
	boolean animating;

    final FooterMenuCallback getMenuCallback() {
		// Null when detached or when the activity doesn't implement FooterMenuCallback, since
		// instanceof is false for null.
		return getActivity() instanceof FooterMenuCallback ? (FooterMenuCallback)getActivity()
				: null;
	}

	
	private void animateOpen() {
		if (!animating) {

			animating = true;
			// The buttons are made visible before the animation starts so the fly-in can be seen,
			// and the host hears onOpenMenu at that moment.
			menuShown = false;
			updateButtonVisibility();

			FooterMenuCallback callback = getMenuCallback();
			if (callback != null) {
				callback.onOpenMenu();

			}

			Animation alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
			alpha.setDuration(160);
			// Only the cover's fade carries a listener, so its 160 ms end stands for all six
			// animations, which share that duration.
			alpha.setAnimationListener(new FooterMenuCollapseListener(this));

			int z = 0;

			// The arguments run fromX, toX, fromY, toY: each button starts offset by a multiple of
			// its own size and lands at its layout position (0). For example, a 100 px button here
			// starts 159 px right and 136 px down.
			TranslateAnimation anim2 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.590f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.360f,
					TranslateAnimation.RELATIVE_TO_PARENT, z);
			anim2.setDuration(160);
			// The overshoot interpolator lets each button pass its spot slightly before settling.
			anim2.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

			TranslateAnimation anim3 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.116f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.480f,
					TranslateAnimation.RELATIVE_TO_PARENT, z);
			anim3.setDuration(160);
			anim3.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

			// The offsets pair up as mirrors: ±1.59/1.36 for photo and layout, ±1.116/2.48 for
			// text and date, while stamp moves only vertically, by 2.927 of its height.
			TranslateAnimation anim4 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.927f,
					TranslateAnimation.RELATIVE_TO_PARENT, z);
			anim4.setDuration(160);
			anim4.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

			TranslateAnimation anim5 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1.116f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.480f,
					TranslateAnimation.RELATIVE_TO_PARENT, z);
			anim5.setDuration(160);
			anim5.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

			TranslateAnimation anim6 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1.59f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.36f,
					TranslateAnimation.RELATIVE_TO_PARENT, z);
			anim6.setDuration(160);
			anim6.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

			coverView.startAnimation(alpha);
			addPhotoView.startAnimation(anim2);
			addTextView.startAnimation(anim3);
			addStampView.startAnimation(anim4);
			addDateView.startAnimation(anim5);
			layoutView.startAnimation(anim6);
		}
	}

	private void animateClose() {
		if (!animating) {
			animating = true;

			// Close changes neither menuShown nor visibility here, so the buttons stay VISIBLE
			// during the fly-out; what follows is left to FooterMenuExpandListener.
			Animation alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			alpha.setDuration(160);
			alpha.setAnimationListener(new FooterMenuExpandListener(this));

			// The reverse of the open paths: from the layout position out to the same offsets,
			// with acceleration. Translate animations don't fill after by default, so each view
			// snaps back to its layout position when its animation ends.
			TranslateAnimation anim2 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.590f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.360f);
			anim2.setDuration(160);
			anim2.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);

			TranslateAnimation anim3 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1.116f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.48f);
			anim3.setDuration(160);
			anim3.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);

			TranslateAnimation anim4 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.927f);
			anim4.setDuration(160);
			anim4.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);

			TranslateAnimation anim5 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1.116f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 2.48f);
			anim5.setDuration(160);
			anim5.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);

			TranslateAnimation anim6 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1.59f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.360f);
			anim6.setDuration(160);
			anim6.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);

			coverView.startAnimation(alpha);
			addPhotoView.startAnimation(anim2);
			addTextView.startAnimation(anim3);
			addStampView.startAnimation(anim4);
			addDateView.startAnimation(anim5);
			layoutView.startAnimation(anim6);
		}
	}

	final void updateButtonVisibility() {

		// menuShown true hides all six views with GONE, so they take no layout space; false shows
		// them.
		int visibility = menuShown ? View.GONE : View.VISIBLE;

		coverView.setVisibility(visibility);
		addPhotoView.setVisibility(visibility);
		addTextView.setVisibility(visibility);
		addStampView.setVisibility(visibility);
		addDateView.setVisibility(visibility);
		layoutView.setVisibility(visibility);
	}

	public void setMenuShown(boolean immediately) {

		// Does nothing when the buttons are already hidden; the immediate path skips both the
		// animation and the animating guard.
		if (!menuShown) {
			if (immediately) {
				menuButton.setImageLevel(0);
				menuShown = true;
				updateButtonVisibility();
			} else {
				animateClose();
			}
		}
	}


	public boolean isMenuHidden() {
		// True while the buttons are visible, the opposite of menuShown.
		return !menuShown;
	}

	public void toggleMenu() {
		// Opens when menuShown is true (buttons hidden) and closes otherwise; either request is
		// ignored while animating.
		if (menuShown) {
			animateOpen();
		} else {
			animateClose();
		}
	}


	@Override
	public void onClick(View v) {
		// Clicks rejected by ClickGuard.canClick() are dropped entirely, including the toggle; the
		// action buttons report to the host without closing the menu.
		if (ClickGuard.canClick()) {
			switch (v.getId()) {
			case R.id.btn_collage_edit_footer_menu_add_photo_img: {
				FooterMenuCallback callback = getMenuCallback();
				if (callback != null) {
					callback.onAddPhoto();
				}
			}
				break;

			case R.id.btn_collage_edit_footer_menu_layout_img: {
				FooterMenuCallback callback = getMenuCallback();
				if (callback != null) {
					callback.onAddLayout();
				}
			}
				break;

			case R.id.btn_collage_edit_footer_menu_add_text_img: {
				FooterMenuCallback callback = getMenuCallback();
				if (callback != null) {
					callback.onAddText();
				}
			}
				break;

			case R.id.btn_collage_edit_footer_menu_add_date_img: {
				FooterMenuCallback callback = getMenuCallback();
				if (callback != null) {
					callback.onAddDate();
				}
			}
				break;

			case R.id.btn_collage_edit_footer_menu_add_stamp_img: {
				FooterMenuCallback callback = getMenuCallback();
				if (callback != null) {
					callback.onAddStamp();
				}
			}
				break;

            case R.id.btn_collage_edit_footer_menu:
                toggleMenu();
                break;
            default:
                break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EasyTracker tracker = EasyTracker.a();
        tracker.a(getActivity().getApplicationContext());
        // These analytics calls run on each view creation, passing the string canvas/menu.
        EasyTracker.b().c("canvas/menu");

		View v = inflater.inflate(R.layout.fragment_collage_edit_menu, container, false);

		menuButton = (CCImageView) v.findViewById(R.id.btn_collage_edit_footer_menu);
		menuButton.setOnClickListener(this);

        coverView = v.findViewById(R.id.bg_collage_edit_footer_menu_cover);

		addPhotoView = v.findViewById(R.id.btn_collage_edit_footer_menu_add_photo);
		v.findViewById(R.id.btn_collage_edit_footer_menu_add_photo_img).setOnClickListener(this);

		addTextView = v.findViewById(R.id.btn_collage_edit_footer_menu_add_text);
		v.findViewById(R.id.btn_collage_edit_footer_menu_add_text_img).setOnClickListener(this);

		addStampView = v.findViewById(R.id.btn_collage_edit_footer_menu_add_stamp);
		v.findViewById(R.id.btn_collage_edit_footer_menu_add_stamp_img).setOnClickListener(this);

		addDateView = v.findViewById(R.id.btn_collage_edit_footer_menu_add_date);
		v.findViewById(R.id.btn_collage_edit_footer_menu_add_date_img).setOnClickListener(this);

		layoutView = v.findViewById(R.id.btn_collage_edit_footer_menu_layout);
		v.findViewById(R.id.btn_collage_edit_footer_menu_layout_img).setOnClickListener(this);


		// The menu always starts hidden when the view is created.
		menuShown = true;
		updateButtonVisibility();


		v.setOnKeyListener(this);
		// Focusable in touch mode so the root view can take focus and receive the key events
		// handled in onKey.
		v.setFocusableInTouchMode(true);

		return v;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key's key-up is handled; the key-down event returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// With the buttons visible, back closes them with the animation and the event is
			// consumed; with them hidden, false lets the activity handle back.
			if (isMenuHidden()) {
				setMenuShown(false);
				handled = true;
			}
		}

		return handled;
	}
}
