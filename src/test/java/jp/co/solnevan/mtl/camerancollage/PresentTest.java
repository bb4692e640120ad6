package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.back;
import static jp.co.solnevan.mtl.camerancollage.Harness.click;
import static jp.co.solnevan.mtl.camerancollage.Harness.startServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.stopServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.fragment.AboutUsFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.BrandLoadingFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.InformationFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PresentDetailFragment;
import jp.co.solnevan.mtl.camerancollage.loader.CampaignLoader;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;

import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class PresentTest {
    private LocalApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        // The presents body outlives a test with its server.
        Field cached = CampaignLoader.class.getDeclaredField("cachedResponse");
        cached.setAccessible(true);
        cached.set(null, new WeakReference<String>(""));
        TutorialManager.setStepOneShown(true);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Starts the main screen and presses a header or footer button once the shelf is ready. */
    private Fragment open(int button) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> activity.booksFragment.canInteract());
        click(activity.getWindow().getDecorView(), button);
        await(() -> content() != null && content().getView() != null);
        return content();
    }

    private ViewGroup openPresentList() {
        final ViewGroup cards = (ViewGroup) open(R.id.btn_footer_present).getView().findViewById(R.id.present_list);
        await(() -> cards.getChildCount() == 2);
        return cards;
    }

    /** Opens the card of present_b (sortKey 1, so second), whose task is a link. */
    private View openLinkPresent() {
        ViewGroup cards = openPresentList();
        click(cards.getChildAt(1), R.id.present_layout);
        assertTrue(content() instanceof PresentDetailFragment);
        return content().getView();
    }

    /** Stores the present's task as completed before the list first loads it. */
    private static void unlock(String key) {
        new PresentStore(RuntimeEnvironment.getApplication()).save(new PresentInfo(0, key, false, true, false, 0));
    }

    /** Unlocks present_b, opens it and presses its download button; returns the detail view. */
    private View downloadLinkPresent() {
        unlock("present_b");
        View detail = openLinkPresent();
        click(detail, R.id.btn_present_download);
        return detail;
    }

    private void positive(Fragment owner) {
        DialogFragment dialog = (DialogFragment) owner.getChildFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
        assertTrue(dialog.getDialog().findViewById(R.id.btn_dialog_positive).performClick());
        tick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private boolean assetDownloaded(String key, int type) {
        ContentAsset asset = new BrandAssetStore(activity).findByKeyTypeName(key, type, "001");
        return asset != null && asset.isDownloaded();
    }

    @Test
    public void informationButtonsFireTheirIntents() {
        Fragment info = open(R.id.btn_main_star);
        assertTrue(info instanceof InformationFragment);

        click(info.getView(), R.id.btn_info_cameran);
        positive(info);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(AppUtils.getMarketUri("jp.co.solnevan.mtl.cameran.android"), market.getData());

        click(info.getView(), R.id.btn_info_support);
        positive(info);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("device:"));

        click(info.getView(), R.id.btn_info_about_us);
        assertTrue(content() instanceof AboutUsFragment);
        assertEquals(activity.getString(R.string.about_us), text(content().getView(), R.id.txt_terms));
        back(activity);
        click(content().getView(), R.id.btn_info_privacy);
        assertEquals(activity.getString(R.string.privacy_policy), text(content().getView(), R.id.txt_terms));
    }

    @Test
    public void storeLinkWithNoStoreAppStaysOnTheInformationScreen() {
        Fragment info = open(R.id.btn_main_star);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(info.getView(), R.id.btn_info_cameran);
        positive(info);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(content() instanceof InformationFragment);
    }

    @Test
    public void presentListShowsServedPresentsWithMarks() {
        unlock("present_a");
        ViewGroup cards = openPresentList();
        assertTrue(activity.hasUnread);
        assertEquals("Spring stamps", text(cards.getChildAt(0), R.id.txt_present_name));
        assertEquals("City frames", text(cards.getChildAt(1), R.id.txt_present_name));
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, cards.getChildAt(i).findViewById(R.id.img_present_new).getVisibility());
        }
        // present_a's task is already done, present_b's is not.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.img_present_lock).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.img_present_lock).getVisibility());
    }

    @Test
    public void linkTaskOpensLandingPageAndMarksPresentDone() {
        View detail = openLinkPresent();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_present_download).getVisibility());

        click(detail, R.id.btn_present_method_link);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/files/presents/present_b/desc.html", landing.getDataString());
        PresentInfo info = new PresentStore(activity).getPresentByKey("present_b");
        assertTrue(info.isCompleted());
        assertTrue(info.isSeen());

        // Back from the landing page: the present is unlocked and can be downloaded.
        controller.pause().resume();
        tick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_present_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img_present_lock).getVisibility());

        // The list reloads without the NEW and lock marks.
        back(activity);
        final ViewGroup cards = (ViewGroup) content().getView().findViewById(R.id.present_list);
        await(() -> cards.getChildCount() == 2);
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.img_present_new).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.img_present_lock).getVisibility());
    }

    @Test
    public void reviewTaskOpensMarketAndMarksPresentDone() {
        ViewGroup cards = openPresentList();
        click(cards.getChildAt(0), R.id.present_layout);
        click(content().getView(), R.id.btn_present_method_review);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        tick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUtils.getMarketUri("jp.co.solnevan.mtl.camerancollage"), market.getData());
        assertTrue(new PresentStore(activity).getPresentByKey("present_a").isCompleted());
    }

    @Test
    public void downloadStoresAssetFilesAndRows() {
        View detail = downloadLinkPresent();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BrandLoadingFragment.TAG));
        await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(BrandLoadingFragment.TAG) == null);

        File dir = new File(activity.getFilesDir(), "brands/city/frame");
        for (String name : new String[] {"001", "1136_001", "960_001", "min_001"}) {
            assertTrue(name, new File(dir, name + ".png").length() > 0);
        }
        assertTrue(assetDownloaded("city", 2));
        assertTrue(new PresentStore(activity).getPresentByKey("present_b").isDownloaded());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_present_download_done).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_present_download).getVisibility());
    }

    @Test
    public void cancelledDownloadLeavesNothingMarkedDownloaded() {
        final CountDownLatch release = new CountDownLatch(1);
        server.register("/files/assets/frame/large/1.png", new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                LocalApiServer.send(exchange, 200, "image/png", new byte[] {1, 2, 3});
            }
        });
        View detail = downloadLinkPresent();
        View loading = activity.getSupportFragmentManager().findFragmentByTag(BrandLoadingFragment.TAG).getView();
        click(loading, R.id.btn_cancel);
        release.countDown();
        await(() -> server.getRequests("/files/assets/frame/small/1.png").size() == 1);
        tick();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BrandLoadingFragment.TAG));
        assertEquals(activity.getString(R.string.download_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(assetDownloaded("city", 2));
        assertFalse(new PresentStore(activity).getPresentByKey("present_b").isDownloaded());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_present_download).getVisibility());
    }

    @Test
    public void failedAssetDownloadShowsRetryError() {
        server.respond("/files/assets/frame/small/1.png", 404, "");
        downloadLinkPresent();
        await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(BrandLoadingFragment.TAG) == null);
        assertEquals(activity.getString(R.string.download_error) + "\n" + activity.getString(R.string.download_error_retry),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(assetDownloaded("city", 2));
        assertFalse(new PresentStore(activity).getPresentByKey("present_b").isDownloaded());
    }
}
