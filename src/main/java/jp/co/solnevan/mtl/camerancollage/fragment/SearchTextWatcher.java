package jp.co.solnevan.mtl.camerancollage.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;

/**
 * Fetches keyword suggestions for the text typed in the search box; an empty box clears them.
 */
class SearchTextWatcher implements TextWatcher {

    final PhotoSearchFragment fragment;
    private SuggestTask task;

    SearchTextWatcher(PhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        String query = s.toString().trim();
        if (TextUtils.isEmpty(query)) {
            fragment.adapter.setItems(new ArrayList<String>());
            fragment.adapter.notifyDataSetChanged();
        } else {
            task = new SuggestTask(fragment, query);
            task.execute();
        }
    }
}
