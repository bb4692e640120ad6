/*
 * Shows a three-button photo submenu for edit, cut and move to background, which fades in row by
 * row once its view exists. onCreateView logs the screen, reads the template flag, binds the views
 * and starts with everything hidden. onViewCreated then starts the fade, and
 * PhotoMenuAnimationListener finishes it by showing the labels and clearing the animating flag.
 * Clicks are ignored while animating. In template mode the cut and background buttons are
 * disabled, faded to half opacity and ignored, so only edit reaches the hosting activity through
 * PhotoMenuListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoMenuFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = StampSelectorFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreateView; true locks the cut and background actions.
     */
    private boolean template;
    private View photoEditBg;
    private View photoEditButton;
    View photoEditLabel;
    private View photoCutBg;
    private View photoCutButton;
    View photoCutLabel;
    private View photoToBgBg;
    private View photoToBgButton;
    View photoToBgLabel;

    /**
     * hidden and animating are package-private so PhotoMenuAnimationListener can reset them;
     * animating blocks both a second fade and clicks until the sequence ends.
     */
    boolean hidden;
    boolean animating;

    public static PhotoMenuFragment newInstance(boolean isTemplate){
        PhotoMenuFragment fragmentInstance = new PhotoMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTemplate", isTemplate);
        fragmentInstance.setArguments(args);
        return fragmentInstance;
    }


    /**
     * Backgrounds and buttons are made visible before fading, while the labels stay hidden until
     * the end listener runs. Each fade lasts 150 ms, with starts at 0, 40/60 and 100/120 ms, so
     * the last one ends at 120 + 150 = 270 ms.
     */
    private void animateIn(){
        if(!animating) {
            animating = true;

            photoEditBg.setVisibility(View.VISIBLE);
            photoEditButton.setVisibility(View.VISIBLE);
            photoCutBg.setVisibility(View.VISIBLE);
            photoCutButton.setVisibility(View.VISIBLE);
            photoToBgBg.setVisibility(View.VISIBLE);
            photoToBgButton.setVisibility(View.VISIBLE);

            AlphaAnimation menu1stBgAnime = new AlphaAnimation(0, 1);
            menu1stBgAnime.setDuration(150);
            AlphaAnimation menu1stButtonAnime = new AlphaAnimation(0, 1);
            menu1stButtonAnime.setDuration(150);
            // The first row has no fillAfter; after its fade it simply shows at the views' own
            // opacity.
            menu1stButtonAnime.setStartOffset(0);

            // For templates the second and third rows fade only to 0.5, and fillAfter holds that
            // half opacity afterwards to mark them unavailable.
            float alphaTo = template ? 0.5f : 1f;

            AlphaAnimation menu2ndBgAnime = new AlphaAnimation(0, alphaTo);
            menu2ndBgAnime.setDuration(150);
            menu2ndBgAnime.setStartOffset(40);
            menu2ndBgAnime.setFillAfter(true);
            AlphaAnimation menu2ndButtonAnime = new AlphaAnimation(0, alphaTo);
            menu2ndButtonAnime.setDuration(150);
            menu2ndButtonAnime.setStartOffset(60);
            menu2ndButtonAnime.setFillAfter(true);

            alphaTo = template ? 0.5f : 1f;

            AlphaAnimation menu3rdBgAnime = new AlphaAnimation(0, alphaTo);
            menu3rdBgAnime.setDuration(150);
            menu3rdBgAnime.setStartOffset(100);
            menu3rdBgAnime.setFillAfter(true);
            AlphaAnimation menu3rdButtonAnime = new AlphaAnimation(0, alphaTo);
            menu3rdButtonAnime.setDuration(150);
            menu3rdButtonAnime.setStartOffset(120);
            menu3rdButtonAnime.setFillAfter(true);
            // The listener goes on the last-finishing animation, so it fires only once the whole
            // staggered sequence is done.
            menu3rdButtonAnime.setAnimationListener(new PhotoMenuAnimationListener(this));

            photoEditBg.startAnimation(menu1stBgAnime);
            photoEditButton.startAnimation(menu1stButtonAnime);
            photoCutBg.startAnimation(menu2ndBgAnime);
            photoCutButton.startAnimation(menu2ndButtonAnime);
            photoToBgBg.startAnimation(menu3rdBgAnime);
            photoToBgButton.startAnimation(menu3rdButtonAnime);

        }
    }

    /**
     * hidden hides all nine views with GONE, labels included, so they take no layout space.
     */
    private void applyVisibility() {
        int visibility = (hidden) ? View.GONE : View.VISIBLE;
        photoEditBg.setVisibility(visibility);
        photoEditButton.setVisibility(visibility);
        photoEditLabel.setVisibility(visibility);
        photoCutBg.setVisibility(visibility);
        photoCutButton.setVisibility(visibility);
        photoCutLabel.setVisibility(visibility);
        photoToBgBg.setVisibility(visibility);
        photoToBgButton.setVisibility(visibility);
        photoToBgLabel.setVisibility(visibility);
    }

    /**
     * Looks to the activity, not a parent fragment; gives null when the activity is gone or does
     * not implement PhotoMenuListener.
     */
    private PhotoMenuListener getEditListener(){
        PhotoMenuListener photoMenuListener = null;
        FragmentActivity parentActivity = getActivity();

        if(parentActivity != null && parentActivity instanceof PhotoMenuListener){
            photoMenuListener = (PhotoMenuListener)parentActivity;
        }

        return photoMenuListener;
    }

    @Override
    public void onClick(View v) {
        // Taps during the fade are dropped, and ClickGuard.canClick() must also allow the tap.
        if(!animating && ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.btn_collage_edit_photo_menu_photo_edit:
                    PhotoMenuListener photoMenuPhotoEditListener = this.getEditListener();
                    if (photoMenuPhotoEditListener != null) {
                        photoMenuPhotoEditListener.onPhotoEdit();
                    }
                    break;
                case R.id.btn_collage_edit_photo_menu_photo_cut:
                    // The template check repeats the disabled state set in onCreateView, so these
                    // actions stay off even if a click reaches here.
                    if (!template) {
                        PhotoMenuListener photoMenuPhotoCutListener = this.getEditListener();
                        if (photoMenuPhotoCutListener != null) {
                            photoMenuPhotoCutListener.onPhotoCut();
                        }
                    }
                    break;
                case R.id.btn_collage_edit_photo_menu_photo_to_bg:
                    if (!template) {
                        PhotoMenuListener changeToBackListener = this.getEditListener();
                        if (changeToBackListener != null) {
                            changeToBackListener.onPhotoToBg();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Returns null, so this fragment builds no transition animation itself.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        EasyTracker tracker = EasyTracker.a();
        tracker.a(getActivity().getApplicationContext());
        EasyTracker.b().c("canvas/submenu");

        // The template flag must be read before the buttons are bound, because it decides which of
        // them are disabled.
        template = getArguments().getBoolean("isTemplate");

        View rootView = inflater.inflate(R.layout.fragment_collage_edit_photo_menu,container, false);

        photoEditBg = rootView.findViewById(R.id.bg_collage_edit_photo_menu_photo_edit);
        photoEditButton = rootView.findViewById(R.id.btn_collage_edit_photo_menu_photo_edit);
        photoEditButton.setOnClickListener(this);
        photoEditLabel = rootView.findViewById(R.id.label_collage_edit_photo_menu_photo_edit);

        photoCutBg = rootView.findViewById(R.id.bg_collage_edit_photo_menu_photo_cut);
        photoCutButton = rootView.findViewById(R.id.btn_collage_edit_photo_menu_photo_cut);
        photoCutButton.setOnClickListener(this);
        // A disabled button does not respond to taps, on top of the template check in onClick.
        if(template){
            photoCutButton.setEnabled(false);
        }
        photoCutLabel = rootView.findViewById(R.id.label_collage_edit_photo_menu_photo_cut);

        photoToBgBg = rootView.findViewById(R.id.bg_collage_edit_photo_menu_photo_to_bg);
        photoToBgButton = rootView.findViewById(R.id.btn_collage_edit_photo_menu_photo_to_bg);
        photoToBgButton.setOnClickListener(this);
        if(template){
            photoToBgButton.setEnabled(false);
        }
        photoToBgLabel = rootView.findViewById(R.id.label_collage_edit_photo_menu_photo_to_bg);

        // Everything starts hidden so nothing shows at full opacity before animateIn begins its
        // fade.
        hidden = true;
        applyVisibility();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now onCreateView has bound every view field that animateIn touches.
        animateIn();
    }
}
