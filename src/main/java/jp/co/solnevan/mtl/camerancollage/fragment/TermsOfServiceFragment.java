/*
 * Shows one string resource in a text view and slides in and out from the right on open and close
 * transitions. The resource id is passed to newInstance and read back in onCreateView.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import qpmt.afgcx.qbechz.R;

/**
 * Fragment that displays a text resource, such as the terms of service.
 */
public class TermsOfServiceFragment extends Fragment {

    public static TermsOfServiceFragment newInstance(int stringId) {

        Bundle bundle = new Bundle();
        bundle.putInt("string_id", stringId);
        TermsOfServiceFragment fragment = new TermsOfServiceFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation animation;

        // For an open or close transit, the entering fragment gets right_in and the leaving one
        // gets right_out. Any other transit falls back to the Fragment default.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                int animationId = enter ? R.anim.right_in : R.anim.right_out;
                animation = AnimationUtils.loadAnimation(getActivity(), animationId);
                break;
            default:
                animation = super.onCreateAnimation(transit, enter, nextAnim);
                break;
        }

        return animation;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_term_of_service, container, false);

        int stringId = getArguments().getInt("string_id");

        TextView txtTerms = (TextView) view.findViewById(R.id.txt_terms);
        txtTerms.setText(stringId);

        return view;

    }

}
