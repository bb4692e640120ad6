package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.LinkAction;
import jp.co.solnevan.mtl.camerancollage.model.LinkTarget;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

/**
 * Link-type action section. The constructor inflates both button stubs, so only one section can be
 * built per fragment view.
 */
class PresentMethodLink implements PresentMethodSection {

    final PresentDetailFragment fragment;

    LinkTarget linkInfo;

    private View topView;
    private View bottomView;

    String logTag;

    public PresentMethodLink(PresentDetailFragment fragment) {
        super();
        this.fragment = fragment;
        linkInfo = LinkAction.targetOf(fragment.present.getShareTarget());
        // Tracking tag is per link URL, so events from different links are counted apart.
        logTag = "link_" + linkInfo.url;

        fragment.topButtonStub.setLayoutResource(R.layout.layout_present_detail_link_top);
        topView = fragment.topButtonStub.inflate();

        topView.findViewById(R.id.btn_present_method_link).setOnClickListener(
                new PresentLinkClickListener(this));

        float textSize = 7f;

        // Low-density screens always use 7dp; otherwise German gets 8dp and other locales 10dp.
        if (fragment.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_HIGH) {
            textSize = 7f;

        } else {

            final String localeS = CameranCollage.getAppContext().getResources()
                    .getConfiguration().locale.toString();

            if (localeS != null && localeS.equals("de_DE")) {
                textSize = 8f;
            } else {
                textSize = 10f;
            }
        }

        ((TextView) topView.findViewById(R.id.link_desc)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                textSize);

        fragment.bottomButtonStub.setLayoutResource(R.layout.layout_present_detail_link_bottom);
        bottomView = fragment.bottomButtonStub.inflate();

        bottomView.findViewById(R.id.link_done_icon).setOnClickListener(
                new PresentLinkCountListener(this));

        TextView textView = (TextView) bottomView.findViewById(R.id.link_done_title);

        StringBuilder sb = new StringBuilder();
        // The title field is used as the href and iconUrl as the link text; the text is inserted
        // without escaping.
        sb.append("<a href=\"").append(linkInfo.title).append("\">").append(linkInfo.iconUrl)
                .append("</a>");
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
        SpannableStringBuilder sp = (SpannableStringBuilder) Html.fromHtml(sb.toString());
        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);

        // replace the plain URL spans with ones that also track the click
        int start;
        int end;
        // Each span is replaced over the same range so the text stays the same and only the click
        // handling changes.
        for (URLSpan u : urls) {
            start = sp.getSpanStart(u);
            end = sp.getSpanEnd(u);
            sp.removeSpan(u);
            sp.setSpan(new LinkSpan(this, u.getURL()), start, end, 0);
        }

        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true only once the present is no longer visible (unlocked), showing the bottom
     * "done" view; otherwise the top link view shows and false is returned.
     */
    @Override
    public boolean bind() {
        boolean result = false;

        PresentStore store = new PresentStore(CameranCollage.getAppContext());
        final PresentInfo info = store.getPresentByKey(fragment.present.getTitle());

        ImageView img;
        TextView desc;

        if (fragment.present.isVisible()) {

            // each step is sent only once, the status only grows
            if (info.getStatus() < 1) {
                GaEventSender.sendEvent(logTag, "(1) show_presentpage", "", null);

                info.setStatus(1);
                store.save(info);
            }
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);

            result = false;

            img = (ImageView) topView.findViewById(R.id.link_icon);
            ((TextView) topView.findViewById(R.id.link_title)).setText(linkInfo.iconUrl);
            desc = (TextView) topView.findViewById(R.id.link_summary);
        } else {

            if (info.getStatus() < 31) {
                GaEventSender.sendEvent(logTag, "(3) achieve_link", "", null);

                info.setStatus(31);
                store.save(info);
            }
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);

            result = true;

            img = (ImageView) bottomView.findViewById(R.id.link_done_icon);
            desc = (TextView) bottomView.findViewById(R.id.link_done_summary);
        }

        new BitmapLoadTask(img, linkInfo.appId, StoragePaths.getCacheDirPath("present",
                fragment.present.getTitle() + "_link_icon.png")).execute();

        desc.setText(linkInfo.description);
        return result;
    }

    @Override
    public void onDownloadComplete() {

    }

    /**
     * Records the download press once, moving the status to 41.
     */
    @Override
    public void onDownloadPressed() {

        PresentStore store = new PresentStore(CameranCollage.getAppContext());
        final PresentInfo info = store.getPresentByKey(fragment.present.getTitle());

        if (info.getStatus() < 41) {
            GaEventSender.sendEvent(logTag, "(4) push_present_download_button", "", null);
            info.setStatus(41);
            store.save(info);
        }

    }

}
