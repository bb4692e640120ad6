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
 * Fragment that displays the about-us text, opened from the information screen.
 */
public class AboutUsFragment extends Fragment {

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation animation;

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

        TextView txtTerms = (TextView) view.findViewById(R.id.txt_terms);
        txtTerms.setText(R.string.about_us);

        return view;

    }

}
