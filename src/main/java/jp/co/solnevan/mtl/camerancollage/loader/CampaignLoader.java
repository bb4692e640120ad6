/*
 * Downloads the campaign list on a background thread, turns each JSON entry into a ShareItem,
 * merges it with the locally stored PresentInfo state and returns the items sorted. parseItems
 * reads the response from a static weak reference shared by every instance and goes to the network
 * only when that reference is empty or has been collected. It then walks the data array and drops
 * any entry whose descInfo, method or present type it does not recognise. The loader lifecycle
 * methods keep the last list in results, so a restart redelivers it at once and forces a new load
 * only when the content changed or nothing is held.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.App2AppContent;
import jp.co.solnevan.mtl.camerancollage.model.App2AppShare;
import jp.co.solnevan.mtl.camerancollage.model.ActionType;
import jp.co.solnevan.mtl.camerancollage.model.AssetKind;
import jp.co.solnevan.mtl.camerancollage.model.FollowContent;
import jp.co.solnevan.mtl.camerancollage.model.InstagramFollowShare;
import jp.co.solnevan.mtl.camerancollage.model.LinkAction;
import jp.co.solnevan.mtl.camerancollage.model.LinkTarget;
import jp.co.solnevan.mtl.camerancollage.model.NoneAction;
import jp.co.solnevan.mtl.camerancollage.model.NormalAction;
import jp.co.solnevan.mtl.camerancollage.model.NormalContent;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.model.ReviewAction;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.model.TwitterFollowShare;
import jp.co.solnevan.mtl.camerancollage.model.WebViewAction;
import jp.co.solnevan.mtl.camerancollage.model.WebViewContent;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.util.JsonUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qpmt.afgcx.qbechz.R;

/**
 * キャンペーン情報を取得するLoader
 */
public class CampaignLoader extends AsyncTaskLoader<List<ShareItem>> {
    /**
     * Log tag passed to NoOpLogger when an entry is skipped.
     */
    private static final String tag = CampaignLoader.class.getSimpleName();
    /**
     * Last list passed through storeResult; onStartLoading redelivers it, and a reset clears it.
     */
    private List<ShareItem> results;
    private String keyFilter;
    /**
     * True only when the constructor got a non-empty filter; when false, keyFilter is ignored.
     */
    private boolean filterByKey;

    /**
     * Shared by all instances and held weakly, so the garbage collector may drop it at any time,
     * which causes a fresh download. The initial empty string counts as no cache, and storeResult
     * clears it after a reset.
     */
    private static WeakReference<String> cachedResponse = new WeakReference<String>("");

    public CampaignLoader(Context context) {
        this(context, null);
    }

    /**
     * A null or empty filter keeps every entry; otherwise only entries whose keyStr equals the
     * filter exactly are parsed.
     */
    public CampaignLoader(Context context, String filter) {
        super(context);

        filterByKey = !TextUtils.isEmpty(filter);
        keyFilter = filter;
    }

    /**
     * Returns null when the download is empty, when the response envelope fails the check, or on
     * any JSONException; otherwise returns a list that may be empty. It blocks on the network, so
     * it should run off the main thread, as loadInBackground does.
     */
    public List<ShareItem> parseItems() {
        String response = cachedResponse.get();
        if (TextUtils.isEmpty(response)) { // there is no cache
            response = NetworkHttp.httpGet(ApiUrls.resolve(ApiUrls.PRESENTS_URL));
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                // Only a non-empty response is cached, so a failed download is retried on the next
                // call.
                cachedResponse = new WeakReference<String>(response);
            }
        }

        List<ShareItem> result = new ArrayList<ShareItem>();
        try {
            // The entries are parsed only when status exists, status is "1" or an error key is
            // present, the error value is the string "null", and data exists. For example,
            // {"status":"1","error":"null","data":[...]} proceeds, while status "1" with no error
            // key makes getString throw, so the method returns null.
            JSONObject json = new JSONObject(response);
            // dataをJSONArrayに
            if (json.has("status") &&
                    ("1".equals(json.getString("status")) || json.has("error")) &&
                    "null".equals(json.getString("error")) &&
                    json.has("data")) {
                // One store serves every entry, both for lookups by keyStr and for saves.
                PresentStore store = new PresentStore(getContext());

                JSONArray data = json.getJSONArray("data");
                int len = data.length();
                for (int i = 0; i < len; i ++) {
                    ShareItem item = new ShareItem();
                    JSONObject obj = data.getJSONObject(i);

                    // A missing keyStr becomes "", which never matches a non-empty filter.
                    String keyStr = JsonUtils.optString(obj, "keyStr", "");
                    if (filterByKey == false || keyStr.equals(keyFilter)) {
                        // keyStr
                        item.setTitle(keyStr);
                        // title
                        item.setDescription(JsonUtils.optString(obj, "title", ""));
                        // brandName
                        item.setImageUrl(JsonUtils.optString(obj, "brandName", ""));
                        // company
                        item.setMessage(JsonUtils.optString(obj, "company", ""));
                        // caption
                        item.setThumbnailUrl(JsonUtils.optString(obj, "caption", ""));
                        // image
                        item.setLinkUrl(JsonUtils.optString(obj, "image", ""));
                        // sorting key
                        item.setStatus(JsonUtils.optInt(obj, "sortKey", 0));

                        // descInfo objectをparse
                        if (obj.has("descInfo")) {
                            // If descInfo is present but is not an object, no display action is
                            // set and parsing goes straight on to method.
                            JSONObject descInfo = JsonUtils.optJSONObject(
                                    obj, "descInfo", (JSONObject) null);
                            if (descInfo != null) {
                                String descInfoType = JsonUtils.optString(descInfo, "type", "");
                                // Only "normal" and "webview" are accepted; any other type drops
                                // the whole entry before anything is stored.
                                if (descInfoType.equals("normal")) {
                                    // if type == normal
                                    NormalContent content = new NormalContent();
                                    content.texts =
                                            JsonUtils.optStringArray(descInfo, "sampleImages");
                                    content.footer = JsonUtils.optString(descInfo, "presentImage", "");
                                    content.title = JsonUtils.optString(descInfo, "desc", "");
                                    item.setAction(new NormalAction(content));
                                } else if (descInfoType.equals("webview")) {
                                    // if type == webview
                                    WebViewContent content = new WebViewContent();
                                    content.url = JsonUtils.optString(descInfo, "descUrl", "");
                                    item.setAction(new WebViewAction(content));
                                } else {
                                    NoOpLogger.logError(tag, "unknown descInfo type");
                                    continue;
                                }
                            }

                            // メソッド(目的)
                            if (obj.has("method")) {
                                // The method object sets the share target; the descInfo action
                                // stays.
                                JSONObject method = obj.getJSONObject("method");
                                // A missing type becomes "", which, like the literal string
                                // "null", yields NoneAction; any other unlisted type drops the
                                // entry.
                                String type = JsonUtils.optString(method, "type", "");
                                if ("review".equals(type)) { // レビュー書いてもらう
                                    item.setShareTarget(new ReviewAction());
                                } else if ("app2app_android".equals(type)) { // アプリ紹介
                                    App2AppContent content = new App2AppContent();
                                    content.url = JsonUtils.optString(method, "packageName", "");
                                    content.title = JsonUtils.optString(method, "campaign", "");
                                    content.description = JsonUtils.optString(method, "methodAppIconUrl", "");
                                    content.imageUrl = JsonUtils.optString(method, "methodAppName", "");
                                    content.packageName = JsonUtils.optString(method, "methodAppDesc", "");
                                    item.setShareTarget(new App2AppShare(content));
                                } else if ("twitter_follow".equals(type)) { // Twitterフォロー
                                    FollowContent content = new FollowContent();
                                    // The follow URL comes from app resources through the
                                    // application instance rather than from the JSON; only the
                                    // campaign, followId and followImage values come from the
                                    // server.
                                    content.url = CameranCollage.getInstance().getString(R.string.twitter);
                                    content.title = JsonUtils.optString(method, "campaign", "");
                                    content.description =  JsonUtils.optString(method, "followId", "");
                                    content.imageUrl = JsonUtils.optString(method, "followImage", "");
                                    item.setShareTarget(new TwitterFollowShare(content));
                                } else if ("instagram_follow".equals(type)) { // Instagramフォロー
                                    FollowContent content = new FollowContent();
                                    content.url = CameranCollage.getInstance().getString(R.string.instagram);
                                    content.title = JsonUtils.optString(method, "campaign", "");
                                    content.description =  JsonUtils.optString(method, "followId", "");
                                    content.imageUrl = JsonUtils.optString(method, "followImage", "");
                                    item.setShareTarget(new InstagramFollowShare(content));
                                } else if ("link".equals(type)) {
                                    LinkTarget content = new LinkTarget();
                                    content.url = JsonUtils.optString(method, "campaign", "");
                                    content.title = JsonUtils.optString(method, "lpUrl", "");
                                    content.appId = JsonUtils.optString(method, "lpIconUrl", "");
                                    content.iconUrl = JsonUtils.optString(method, "lpTitle", "");
                                    content.description = JsonUtils.optString(method, "lpDesc", "");
                                    item.setShareTarget(new LinkAction(content));
                                } else if (TextUtils.isEmpty(type) || "null".equals(type)) { // 配信のみでもOKの場合
                                    // NoneAction marks a delivery-only campaign, so hasShareItem
                                    // below is false for it.
                                    item.setShareTarget(new NoneAction());
                                } else { // 未知のタイプの場合は無視して次のデータを見る
                                    continue;
                                }
                            }
                        } else { // if there is no description info
                            // Entries without a descInfo key are dropped and never reach the
                            // store.
                            NoOpLogger.logError(tag, "unknown descInfo");
                            continue;
                        }

                        // プレゼント情報
                        if (obj.has("present")) {
                            // The present block is optional; without it the item gets no asset
                            // kind or resource lists and goes straight to the stored-state merge.
                            JSONObject present = obj.getJSONObject("present");
                            String presentType = JsonUtils.optString(present, "type", "");
                            if ("resource".equals(presentType)) {
                                // resourceInfo
                                item.setExtraInfo(AssetKind.RESOURCE);

                                // プレゼントkeystr
                                item.setLabel(JsonUtils.optString(present, "keyStr", ""));

                                // Each list below is turned back into JSON text and parsed into an
                                // int array. A missing list leaves null in its slot, and a missing
                                // URL leaves "".
                                JSONObject resourceInfo = JsonUtils.optJSONObject(present, "resourceInfo", (JSONObject) null);
                                if (resourceInfo != null) {
                                    // stamps
                                    JSONArray stampList = JsonUtils.optJSONArray(
                                            resourceInfo, "stampList", (JSONArray) null);
                                    item.setLayoutIds(stampList != null ? JsonUtils.parseIntArray(stampList.toString()) : null);
                                    item.setCaption(JsonUtils.optString(resourceInfo, "stampUrl", ""));
                                    // frames
                                    JSONArray frameList = JsonUtils.optJSONArray(
                                            resourceInfo, "frameList", (JSONArray) null);
                                    item.setOffsets(frameList != null ? JsonUtils.parseIntArray(frameList.toString()) : null);
                                    item.setShareText(JsonUtils.optString(resourceInfo, "frameUrl", ""));
                                    // backgrounds
                                    JSONArray bgList = JsonUtils.optJSONArray(resourceInfo, "bgList", (JSONArray) null);
                                    item.setColors(bgList != null ? JsonUtils.parseIntArray(bgList.toString()) : null);
                                    item.setText(JsonUtils.optString(resourceInfo, "bgUrl", ""));
                                    // labels
                                    JSONArray labelList = JsonUtils.optJSONArray(resourceInfo, "labelList", (JSONArray) null);
                                    item.setSizes(labelList != null ? JsonUtils.parseIntArray(labelList.toString()) : null);
                                    item.setPackageName(JsonUtils.optString(resourceInfo, "labelUrl", ""));
                                    // templates
                                    JSONArray ratioList = JsonUtils.optJSONArray(resourceInfo, "templateList", (JSONArray) null);
                                    item.setRatios(ratioList != null ? JsonUtils.parseIntArray(ratioList.toString()) : null);
                                    item.setAppName(JsonUtils.optString(resourceInfo, "templateUrl", ""));
                                }
                            } else if ("filter".equals(presentType)) {
                                // The FILTER kind is set, but the entry is then dropped, so such
                                // items never appear in the result.
                                item.setExtraInfo(AssetKind.FILTER);
                                NoOpLogger.logError(tag, "not supported filter presentType");
                                continue;
                            } else {
                                NoOpLogger.logError(tag, "unknown presentType");
                                continue;
                            }
                        }

                        // 保存されている情報を参照
                        PresentInfo present = store.getPresentByKey(item.getTitle());

                        // シェア用のアクションが設定されているかどうか
                        boolean hasShareItem = item.getShareTarget().getType() != ActionType.NONE;

                        // Decides whether the stored record must be written back after the flags
                        // below are derived.
                        boolean shouldUpdate = false;
                        if (present != null) { // 前回起動時からの情報があるようだ
                            // Enabled means not yet seen, selected means already downloaded, and
                            // visible means a share action exists and has not been completed.
                            item.setEnabled(!present.isSeen());
                            item.setVisible(hasShareItem ? !present.isCompleted() : false);
                            item.setSelected(present.isDownloaded());
                            // An existing record is rewritten only when it is not completed and
                            // the entry has no share action. For example, a delivery-only entry
                            // stored with completed false gets visible false here, so it is saved
                            // with completed true and is not rewritten on later loads.
                            shouldUpdate = !present.isCompleted() && !hasShareItem;
                        } else { // 新規DL状態
                            // A first-seen entry is always saved: seen false, downloaded false,
                            // and completed true only when there is no share action.
                            present = new PresentInfo();
                            item.setEnabled(true);
                            item.setVisible(hasShareItem);
                            item.setSelected(false);
                            shouldUpdate = true;
                        }

                        if (shouldUpdate) {
                            // 保存されている情報を更新
                            present.setKeyStr(item.getTitle());
                            // The record is rebuilt from the item flags, so it stays the inverse
                            // of enabled and visible as derived above.
                            present.setDownloaded(item.isSelected());
                            present.setSeen(!item.isEnabled());
                            present.setCompleted(!item.isVisible());
                            store.save(present);
                        }

                        // Takes the id of the stored record, read after any save above.
                        item.setTimestamp(present.getId());

                        // 最後に配列へ格納します
                        result.add(item);
                    }
                }
            } else { // there is no present data
                // A failed envelope check yields null rather than an empty list, so callers cannot
                // tell it apart from a network failure.
                return null;
            }
        } catch (JSONException e) {
            // Any JSON error throws away the items parsed so far.
            return null;
        }

        // ソーティングを行う
        Collections.sort(result, new DescendingCountComparator(this));

        // Reached only after the list has been sorted with DescendingCountComparator built from
        // this loader; when no entry passed the filters, the list is empty.
        return result;
    }

    @Override
    public List<ShareItem> loadInBackground() {
        // Runs on the loader's worker thread, started by forceLoad in onStartLoading.
        return parseItems();
    }

    @Override
    public void deliverResult(List<ShareItem> data) {
        // Routed through storeResult so onStartLoading can redeliver cached data the same way.
        storeResult(data);
    }

    public void storeResult(List<ShareItem> data) {
        // After a reset, the delivered data is not passed on, and any held list is cleared.
        if (isReset()) {
            if (results != null) {
                // The Loader has been reset; ignore the result and invalidate the data.
                results.clear();
                results = null;
                // Clearing the shared response forces every loader's next parse to download again.
                cachedResponse.clear();
            }
        } else {
            // Update the member variable for the items.
            results = data;

            // Call the supertype to actually deliver the result
            super.deliverResult(data);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Existing data reaches the caller at once, before any reload finishes.
        if (results != null) {
            // Deliver any previously loaded data immediately.
            storeResult(results);
        }

        // takeContentChanged also clears the changed flag, so one change triggers only one reload.
        if (takeContentChanged() || results == null) {
            // Force a new load if the content has changed or there is no data yet.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        super.onStopLoading();
        // Cancelling here means a load still in flight after a stop produces no delivered result.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Stopping after the base reset cancels any running load; results is cleared later in
        // storeResult, once it sees the reset state.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }
}
