/*
 * Shows the finished collage as an animated thumbnail with a text field and two share lists, and
 * passes the user's choices to the hosting activity through ShareTargetListener. onCreateView
 * decodes a reduced thumbnail from the path given to newInstance, sizes the thumbnail and its
 * shadow by whether the image is square, and wires both adapters. onViewCreated then starts the
 * entrance animation. A single touch listener, attached to the root, the buttons, the lists and
 * the thumbnail, hides the soft keyboard on each touch. The activity drives the SNS checkmarks
 * through setFacebookChecked and setTwitterChecked, which need onCreateView to have run first.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.CCImageView;
import jp.co.solnevan.mtl.camerancollage.widget.CCView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * Fragment that shows the collage thumbnail and the share targets
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ShareFragment.class.getSimpleName();

    CCImageView thumbnailImage;
    CCView thumbnailShadow;
    EditText editText;
    View clipView;
    SnsShareTargetAdapter snsAdapter;
    OtherShareTargetAdapter otherAdapter;

    private ShareFragmentTouchListener touchListener = new ShareFragmentTouchListener(this);
    private View rootView;

    public static ShareFragment newInstance(String imagePath) {
        ShareFragment f = new ShareFragment();
        Bundle b = new Bundle();
        b.putString("key_image_path", imagePath);
        f.setArguments(b);
        return f;
    }

    /**
     * Returns null for a null or empty path without calling the decoder; otherwise it decodes at
     * reduced resolution with sample size 5, using the bitmap config that ScreenSettings picks.
     */
    private Bitmap loadThumbnail(String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = ScreenSettings.getInstance().getBitmapConfig(false);
        options.inSampleSize = 5;
        Bitmap bmp = BitmapUtils.decodeFile(imagePath, options, null);

        return bmp;

    }

    /**
     * Returns the activity only when it implements ShareTargetListener; each caller here checks
     * for null and then does nothing.
     */
    final ShareTargetListener getShareListener() {

        FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof ShareTargetListener) {
            return (ShareTargetListener) activity;
        }

        return null;

    }

    /**
     * Uses editText's window token, so it only works after onCreateView has set editText and while
     * the fragment is attached to an activity.
     */
    final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The three animations share one clock. The thumbnail starts at 200 ms: it slides in from
     * three widths right and 0.6 heights up over 600 ms, while it turns from -90 to 0 degrees
     * about its top-left corner over 500 ms. The clip slides in from one width left between 600
     * and 1000 ms, and the shadow fades in between 700 and 1000 ms. So the turn ends at 700 ms,
     * the slide at 800 ms, and the clip and shadow both finish at 1000 ms.
     */
    private void startEntranceAnimation() {

        // Image
        TranslateAnimation slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 3.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.6f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(600);
        slideAnimation.setStartOffset(200);

        RotateAnimation rotateAnimation = new RotateAnimation(-90, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        rotateAnimation.setDuration(500);
        rotateAnimation.setStartOffset(200);

        // Passing false lets each child keep its own interpolator instead of sharing one set on
        // the set.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slideAnimation);
        set.addAnimation(rotateAnimation);

        // clip
        TranslateAnimation clipAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        clipAnimation.setDuration(400);
        clipAnimation.setStartOffset(600);

        // shadow
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setStartOffset(700);

        thumbnailImage.startAnimation(set);
        clipView.startAnimation(clipAnimation);
        thumbnailShadow.startAnimation(fadeInAnimation);

    }

    public void setFacebookChecked(boolean enabled) {
        // Row id 0 is also its index in the SNS list, and the boolean becomes checkmark image
        // level 1 or 0.
        snsAdapter.setCheckState(0, enabled ? 1 : 0);
    }

    public void setTwitterChecked(boolean enabled) {
        snsAdapter.setCheckState(1, enabled ? 1 : 0);
    }

    @Override
    public void onClick(View v) {

        if (!ClickGuard.canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_share_ok: {
                ShareTargetListener listener = getShareListener();
                if (listener != null) listener.onShareOk();
                break;
            }
            case R.id.btn_top: {
                Activity activity = getActivity();
                if (activity != null) {
                    // Result code 2 goes back to the activity that started this one, before this
                    // one finishes.
                    activity.setResult(2);
                    activity.finish();
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_share, container, false);
        v.setOnTouchListener(touchListener);

        v.findViewById(R.id.btn_back).setVisibility(View.GONE);
        View shareButton = v.findViewById(R.id.btn_share_ok);
        shareButton.setOnClickListener(this);
        shareButton.setOnTouchListener(touchListener);
        View topButton = v.findViewById(R.id.btn_top);
        topButton.setOnClickListener(this);
        topButton.setOnTouchListener(touchListener);

        clipView = v.findViewById(R.id.clip);
        clipView.setOnTouchListener(touchListener);

        thumbnailShadow = (CCView) v.findViewById(R.id.img_thumbnail_shadow);

        thumbnailImage = (CCImageView) v.findViewById(R.id.img_collage_thumb);

        String imagePath = getArguments().getString("key_image_path");
        Bitmap bmp = loadThumbnail(imagePath);

        // A null bitmap is logged and treated as non-square. Otherwise, equal sides such as 1080
        // by 1080 pick the square resources, while 1080 by 1440 picks the default ones.
        boolean isSquare = false;
        if (bmp == null) {
            NoOpLogger.logError(TAG, "Thumbnail bitmap is null");
        } else if (bmp.getWidth() == bmp.getHeight()) {
            isSquare = true;
        }

        Resources res = getActivity().getResources();
        int shadowTargetPosY =
                res.getInteger(isSquare ?
                        R.integer.pixel_img_collage_thumb_shadow_square_target_pos_y :
                        R.integer.pixel_img_collage_thumb_shadow_target_pos_y);
        thumbnailShadow.setTargetPosY(shadowTargetPosY);

        int targetHeight =
                res.getInteger(isSquare ?
                        R.integer.pixel_img_collage_thumb_square_target_height :
                        R.integer.pixel_img_collage_thumb_target_height);
        thumbnailImage.setTargetHeight(targetHeight);

        thumbnailImage.setImageBitmap(bmp);
        thumbnailImage.setOnTouchListener(touchListener);

        editText = (EditText) v.findViewById(R.id.edittext);

        snsAdapter = new SnsShareTargetAdapter(this, getActivity());
        ListView listView = (ListView) v.findViewById(R.id.listView_share_target);
        listView.setAdapter(snsAdapter);
        // Each adapter is also its own list's item-click listener and maps the tapped position to
        // a share target id.
        listView.setOnItemClickListener(snsAdapter);
        listView.setOnTouchListener(touchListener);

        otherAdapter = new OtherShareTargetAdapter(this, getActivity());
        ListView otherListView = (ListView) v.findViewById(R.id.listView_share_other_target);
        otherListView.setAdapter(otherAdapter);
        otherListView.setOnItemClickListener(otherAdapter);
        otherListView.setOnTouchListener(touchListener);

        // Kept only so that onDestroy can pass it to ClickGuard.release.
        rootView = v;

        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startEntranceAnimation();

    }

    /**
     * Returning null means this fragment supplies no transition animation of its own; the entrance
     * effect comes from startEntranceAnimation instead.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is handed to ClickGuard.release and the reference is dropped before a garbage
        // collection is requested.
        ClickGuard.release(rootView);
        rootView = null;

        System.gc();

    }

    /**
     * Reads the text field, so it needs onCreateView to have run.
     */
    public String getInputText() {
        return editText.getText().toString();
    }

}
