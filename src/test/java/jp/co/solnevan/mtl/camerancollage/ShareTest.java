package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.MailChooserDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PresentDetailFragment;
import jp.co.solnevan.mtl.camerancollage.model.FollowContent;
import jp.co.solnevan.mtl.camerancollage.model.InstagramFollowShare;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.NormalAction;
import jp.co.solnevan.mtl.camerancollage.model.NormalContent;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.model.ShareMethod;
import jp.co.solnevan.mtl.camerancollage.model.TwitterFollowShare;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.server.ShareHandlers;
import jp.co.solnevan.mtl.camerancollage.share.InstagramShare;
import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** One server for the run: twitter4j reads its addresses once. */
    private static LocalApiServer server;
    private ShareHandlers services;
    private static long id;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new LocalApiServer();
            server.start(Files.createTempDirectory("share").toFile(), 0);
            ShareHandlers.twitterProperties(server.getBaseUrl());
        }
        System.setProperty(ApiUrls.API_HOST_PROPERTY, server.getBaseUrl());
        Request.setGraphUrl(server.getBaseUrl());
        Session.setActiveSession(null);
        services = ShareHandlers.install(server);
        TwitterShare.clearTokens();
        InstagramShare.clearPendingImage();

        Context context = RuntimeEnvironment.getApplication();
        LayerData brand = new LayerData();
        brand.setName("spring");
        brand.setTag("Spring");
        brand.setVisible(true);
        new BrandDatabase(context).save(brand);
        CollageStore store = new CollageStore(context);
        CollageDocument doc = store.createDraftCollage("spring");
        id = doc.getProject().getId();
        assertTrue(store.exportCollageImage(doc, CollageStore.getCollageImagePath(id), 300, 400, null));
        store.deleteCollageDraftFlag(doc);
    }

    private static ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("id", id).putExtra("from", "album");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tapRow(ShareActivity activity, int listId, int position) {
        tick();
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(ShareActivity activity, String message) {
        ((EditText) activity.findViewById(R.id.edittext)).setText(message);
        tick();
        activity.findViewById(R.id.btn_share_ok).performClick();
    }

    /** Checks Twitter with a token the server knows, posts the message, returns the tweet. */
    private Map<String, String> tweet(String message) throws Exception {
        TwitterShare.saveTokens("stored", "stored-secret");
        services.acceptTwitterToken("stored");
        final ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_target, 1);
        await(() -> activity.twitterSelected);
        post(activity, message);
        await(() -> services.tweets.size() == 1 && !activity.busy);
        return services.tweets.get(0);
    }

    @Test
    public void galleryRowSavesADatedCopyAndScansIt() {
        ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_other_target, 0);

        File[] saved = StoragePaths.getAlbumDir().listFiles(
                (dir, name) -> name.matches("camerancollage\\d{4}_\\d\\d_\\d\\d_\\d{6}\\.jpg"));
        assertEquals(1, saved.length);
        assertEquals(new File(CollageStore.getCollageImagePath(id)).length(), saved[0].length());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void mailRowSendsTheImageToTheChosenApp() {
        ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_other_target, 1);
        MailChooserDialogFragment chooser = (MailChooserDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag(MailChooserDialogFragment.TAG);
        tick();
        chooser.getDialog().findViewById(R.id.img_share_app_name).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("message/rfc822", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(StoragePaths.getAlbumDir(), "share.png").getPath(), stream.getPath());
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    /** Installs the app, taps its row and confirms; returns the intent that was started. */
    private static Intent confirmAndOpen(String packageName, int row) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_other_target, row);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
        tick();
        confirm.getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lineOpensTheImageSchemeAfterConfirming() {
        Intent line = confirmAndOpen("jp.naver.line.android", 2);
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("line://msg/image" + new File(StoragePaths.getAlbumDir(), "share.png").getPath(),
                line.getDataString());
    }

    @Test
    public void instagramGetsThePortraitImagePaddedToASquare() {
        Intent instagram = confirmAndOpen("com.instagram.android", 3);
        assertEquals("com.instagram.android", instagram.getPackage());
        Uri stream = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap source = BitmapFactory.decodeFile(CollageStore.getCollageImagePath(id));
        Bitmap sent = BitmapFactory.decodeFile(stream.getPath());
        assertTrue(source.getHeight() > source.getWidth());
        assertEquals(source.getHeight(), sent.getWidth());
        assertEquals(source.getHeight(), sent.getHeight());
    }

    @Test
    public void twitterPostSendsTheMessageAndImage() throws Exception {
        Map<String, String> tweet = tweet("Hello");
        assertEquals("Hello #camerancollage", tweet.get("status"));
        assertTrue(tweet.get("media[]").contains("PNG"));
    }

    @Test
    public void emptyMessageTweetsTheDefaultTextWithTheBrandName() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.twitter_share_message_empty, "Spring"), tweet("").get("status"));
    }

    @Test
    public void twitterToggleWithAnUnknownTokenStartsTheLogin() throws Exception {
        TwitterShare.saveTokens("expired", "expired-secret");
        final ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_target, 1);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(TwitterAuthActivity.class.getName(), shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pinFlowStoresTheAccessToken() throws Exception {
        final TwitterAuthActivity activity = Robolectric.buildActivity(TwitterAuthActivity.class)
                .setup().get();
        final ShadowWebView web = shadowOf(activity.webView);
        await(() -> web.getLastLoadedUrl() != null);
        String authorize = server.getBaseUrl() + "/oauth/authorize";
        String token = Uri.parse(web.getLastLoadedUrl()).getQueryParameter("oauth_token");

        // The user presses "Authorize app"; the PIN page comes back at the authorize address.
        String page = postForm(authorize, "oauth_token=" + token);
        web.getWebViewClient().onPageFinished(activity.webView, authorize);
        assertEquals("javascript:alert(document.body.innerHTML);", web.getLastLoadedUrl());
        web.getWebChromeClient().onJsAlert(activity.webView, authorize, page,
                new JsResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        await(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PrefsStore.getInstance(activity).getNekotWt().startsWith("at"));
        assertEquals(ShareHandlers.SCREEN_NAME, TwitterShare.getAuthenticatedTwitter().getScreenName());
    }

    @Test
    public void instagramLoginTradesTheRedirectCodeForAToken() throws Exception {
        final InstagramAuthActivity activity = Robolectric.buildActivity(InstagramAuthActivity.class)
                .setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().startsWith(server.getBaseUrl() + "/oauth/authorize/?"));

        // The signed-in user approves; the page redirects to the callback address with a code.
        HttpURLConnection con = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        con.setInstanceFollowRedirects(false);
        String callback = con.getHeaderField("Location");
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        await(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PrefsStore.getInstance(activity).getNekotNi().startsWith("ig"));
    }

    @Test
    public void facebookPostUploadsToMePhotos() throws Exception {
        final ShareActivity activity = open();
        tapRow(activity, R.id.listView_share_target, 0);
        await(() -> activity.publishPermissionGranted);
        post(activity, "Hi");
        await(() -> services.facebookPhotos.size() == 1);
        assertEquals("Hi", services.facebookPhotos.get(0).get("message"));
        assertTrue(services.facebookPhotos.get(0).get("picture").contains("PNG"));
    }

    /** Follows the account from a pending present's detail screen, as the present list opens it. */
    private PresentInfo followFromPresent(ShareMethod method) throws Exception {
        final PresentStore store = new PresentStore(RuntimeEnvironment.getApplication());
        PresentInfo info = new PresentInfo();
        info.setKeyStr("follow_present");
        store.save(info);
        ShareItem present = new ShareItem();
        present.setTitle("follow_present");
        present.setShareTarget(method);
        present.setAction(new NormalAction(new NormalContent()));
        present.setVisible(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PresentDetailFragment detail = PresentDetailFragment.newInstance("follow_present");
        detail.setPresent(present);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commit();
        tick();

        detail.getView().findViewById(R.id.btn_present_method_follow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> store.getPresentByKey("follow_present").isCompleted());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.btn_present_download).getVisibility());
        return store.getPresentByKey("follow_present");
    }

    private static FollowContent account(String name) {
        FollowContent content = new FollowContent();
        content.description = name;
        content.url = "SNS";
        return content;
    }

    @Test
    public void twitterFollowFromAPresentMarksItDone() throws Exception {
        TwitterShare.saveTokens("stored", "stored-secret");
        services.acceptTwitterToken("stored");
        assertEquals(32, followFromPresent(new TwitterFollowShare(account("collage_news"))).getStatus());
        assertTrue(services.twitterFollows.contains("collage_news"));
    }

    @Test
    public void instagramFollowFromAPresentMarksItDone() throws Exception {
        InstagramShare.setPendingImage("ig-stored");
        services.acceptInstagramToken("ig-stored");
        assertEquals(32, followFromPresent(new InstagramFollowShare(account("collage_pics"))).getStatus());
        assertTrue(services.instagramFollows.contains("collage_pics"));
    }

    @Test
    public void topButtonClosesWithResultTwo() {
        ShareActivity activity = open();
        tick();
        activity.findViewById(R.id.btn_top).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    static String postForm(String url, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        OutputStream out = con.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = con.getInputStream();
        String body = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return body;
    }
}
