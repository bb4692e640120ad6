package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

/**
 * Link span that, on click, records a tracking event before opening the URL.
 */
class LinkSpan extends URLSpan {

    final PresentMethodLink link;

    public LinkSpan(PresentMethodLink link, String url) {
        super(url);
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        NoOpLogger.logDebug(PresentDetailFragment.TAG, "LinkSpan:" + getURL());
        GaEventSender.sendEvent(link.logTag, "push_link_count", "", null);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        try {
            // No activity may handle the URL; the click then does nothing.
            link.fragment.startActivity(viewIntent);
        } catch(Exception e) {
            // failures to open the link are ignored
        }
    }
    
}
