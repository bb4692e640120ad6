/*
 * Drives a sliding photo search panel. A button slides the panel up, and a text field and a
 * suggestion list feed image searches. A notice text's HTML links open the terms screen instead of
 * a browser. onCreateView wires every view and listener and must run before the other methods,
 * which use the fields it fills. The typed keyword survives recreation through the saved-state
 * bundle, and onPause and onResume tidy up a search task and a leftover loading dialog.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = PhotoSearchFragment.class.getSimpleName();

    RelativeLayout photoSearchBaseLayout;
    RelativeLayout photoSearchLayout;
    View openButton;

    /**
     * animating stops slideUp and slideDown from starting a second animation while it is set;
     * onClick reads open to decide whether the open button still applies, and isOpen returns it.
     */
    boolean open, animating, pending;

    SuggestionAdapter adapter;
    EditText searchEditText;
    ImageSearchTask searchTask;
    private ListView resultList;
    View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_search, container, false);
        v.findViewById(R.id.bg_photo_search).setOnTouchListener(new FragmentTouchListener(this));
        v.findViewById(R.id.btn_search_text_crossmark).setOnClickListener(this);

        photoSearchBaseLayout = (RelativeLayout) v.findViewById(R.id.photo_search_base_layout);
        photoSearchLayout = (RelativeLayout) v.findViewById(R.id.photo_search_layout);

        openButton = v.findViewById(R.id.btn_photo_search_open);
        openButton.setOnClickListener(this);

        searchEditText = (EditText) v.findViewById(R.id.edittext);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));

        // The text watcher is already attached, so a restored keyword passes through
        // SearchTextWatcher just as typed text would.
        if (savedInstanceState != null) {
            searchEditText.setText(savedInstanceState.getString("keyword"));
        }

        resultList = (ListView) v.findViewById(R.id.listview);
        resultList.setDivider(new ColorDrawable(Color.LTGRAY));
        resultList.setDividerHeight(2);
        resultList.setOnItemClickListener(this);

        // The notice text doubles as the list's empty view, so it shows whenever the adapter has
        // no suggestions.
        emptyView = setupNoticeText(v);
        resultList.setEmptyView(emptyView);

        adapter = new SuggestionAdapter(this);
        resultList.setAdapter(adapter);

        return v;
    }

    private View setupNoticeText(View v) {
        TextView view = (TextView) v.findViewById(R.id.txt_photo_search_notice);
        // Relies on Html.fromHtml handing back a SpannableStringBuilder, which is mutable, so
        // spans can be swapped in place.
        SpannableStringBuilder s =
            (SpannableStringBuilder) Html.fromHtml(getString(R.string.photo_search_notice));
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        // Each URLSpan is removed and a TermsSpan with the same URL is set over the same start and
        // end, so the link text stays but a tap opens the terms screen.
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            TermsSpan termSpan = new TermsSpan(PhotoSearchFragment.this, span.getURL());
            s.setSpan(termSpan, start, end, 0);
        }
        view.setText(s);
        // Without LinkMovementMethod the TextView does not pass taps to its spans, and the links
        // would do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    private void slideDown() {
        if (!animating) {
            animating = true;
            // Offsets are fractions of the panel's own size: it moves down from its laid-out place
            // by 91% of its height, so a 600px panel ends 546px lower with 54px still showing.
            TranslateAnimation anim =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.91f);
            anim.setFillEnabled(true);
            // Fill after keeps the panel drawn at the end position; the view's layout itself does
            // not move.
            anim.setFillAfter(true);
            anim.setDuration(500);
            anim.setAnimationListener(new SearchAnimationListener(this));
            photoSearchLayout.startAnimation(anim);
        }
    }

    private void slideUp() {
        if (!animating) {
            animating = true;
            // Starts one full panel height below its place (1f) and slides up to its laid-out
            // place (0f).
            TranslateAnimation anim =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setDuration(500);
            anim.setAnimationListener(new SlideUpListener(this));
            photoSearchLayout.startAnimation(anim);
        }
    }

    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because the input method opens for the focused view.
        searchEditText.requestFocus();
        imm.showSoftInput(searchEditText, 0);
    }

    public boolean isOpen() {
        return open;
    }

    public void expandSearch() {
        slideDown();
    }

    public void hideKeyboard() {
        InputMethodManager imm =
            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }

        // The open button is hidden and the panel slid up only while open is false; the cross mark
        // clears the field, which also fires SearchTextWatcher.
        switch (v.getId()) {
        case R.id.btn_photo_search_open:
            if (!open) {
                openButton.setVisibility(View.GONE);
                slideUp();
            }
            break;

        case R.id.btn_search_text_crossmark:
            searchEditText.setText("");
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen suggestion replaces the field text and is searched at once by a new
        // ImageSearchTask.
        String text = adapter.getSuggestion(position);
        searchEditText.setText(text);
        new ImageSearchTask(this, text).execute();

        // GA
        EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
        GaEventSender.sendEvent("canvas_photo", "add_from_web", "", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels with interruption allowed and drops the reference, so a later pause finds
        // nothing to cancel.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any LoadingDialogFragment held by the child manager, so no loading dialog stays
        // on screen when the fragment comes back.
        Fragment f = getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putString("keyword", searchEditText.getText().toString());
    }

}
