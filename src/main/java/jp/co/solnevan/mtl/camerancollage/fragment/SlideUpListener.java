package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * Moves the search panel back to the top of its base layout as it slides up, and marks it open
 * with the keyboard shown once the slide ends.
 */
class SlideUpListener extends BaseAnimationListener {

    final PhotoSearchFragment fragment;

    SlideUpListener(PhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.photoSearchLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.open = true;
        fragment.animating = false;
        fragment.showKeyboard();
    }
}
