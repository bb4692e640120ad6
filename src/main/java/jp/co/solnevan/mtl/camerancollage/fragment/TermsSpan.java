/*
 * Keeps the PhotoSearchFragment that created it in PhotoSearchFragment.setupNoticeText, one per
 * notice link, and uses that fragment's fragment manager and keyboard handling when tapped.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentTransaction;
import android.text.style.URLSpan;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * Link span that opens TermsOfServiceFragment over the overlay container instead of handing the
 * URL to a browser.
 */
class TermsSpan extends URLSpan {

    final PhotoSearchFragment fragment;

    public TermsSpan(PhotoSearchFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        if (!ClickGuard.canClick()) {
            return;
        }

        TermsOfServiceFragment termsFragment = TermsOfServiceFragment.newInstance(R.string.term_of_service);

        // add keeps the search panel underneath, and the back-stack entry lets Back remove the
        // terms screen.
        fragment.getFragmentManager().beginTransaction()
        .add(R.id.fragment_overlay, termsFragment)
        .addToBackStack("")
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        .commit();

        // Hide keyboard
        fragment.hideKeyboard();
    }
}
