package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;

import qpmt.afgcx.qbechz.R;

/**
 * Fragment that displays the about-us text, opened from the information screen.
 */
public class AboutUsFragment extends TermsOfServiceFragment {

    public static AboutUsFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("string_id", R.string.about_us);
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
