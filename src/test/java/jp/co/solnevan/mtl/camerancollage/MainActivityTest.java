package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.click;
import static jp.co.solnevan.mtl.camerancollage.Harness.startServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.stopServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.tap;
import static jp.co.solnevan.mtl.camerancollage.Harness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.UpdateFragment;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.CCHorizontalItemViewer;

import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Plenty of free space, so the low-disk dialog stays away.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static CCHorizontalItemViewer shelf(MainActivity activity) {
        return (CCHorizontalItemViewer) activity.findViewById(R.id.horizontal_item_view);
    }

    @Test
    public void startShowsServedBrandsAndTapOpensEditor() throws Exception {
        String json = new String(Files.readAllBytes(new File("server-data/api/brandsV2/get/v2.json").toPath()), "UTF-8");
        int served = new JSONObject(json).getJSONArray("brands").length();
        MainActivity activity = start();
        final CCHorizontalItemViewer shelf = shelf(activity);
        await(() -> shelf.getItemCount() > 0
                && activity.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) == null);
        assertEquals(served, shelf.getItemCount());

        tap(shelf, shelf.getWidth() / 2f, shelf.getHeight() / 2f);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollageEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("frag", 0));
        long firstId = new BrandDatabase(activity).getAvailable().get(0).getId();
        assertEquals(firstId, started.intent.getLongExtra("brand_id", -1));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("extra_errno", 4));
        assertEquals(activity.getString(R.string.dialog_message_collage_save_lowquality_out_of_memory),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backIsHeldByGuideThenInformationThenDoubleBackExits() {
        // The shown flag is cached in a static that outlives earlier tests.
        TutorialManager.setStepOneShown(false);
        final MainActivity activity = start();
        await(() -> shelf(activity).getItemCount() >= 3
                && TutorialManager.isStepTwoVisible(activity));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(activity, R.id.tutorial_home_close_button);
        await(() -> !TutorialManager.isStepTwoVisible(activity));

        click(activity, R.id.btn_main_star);
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        final View back = activity.findViewById(R.id.btn_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && activity.booksFragment.canInteract());
        assertEquals(View.GONE, back.getVisibility());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_key_again_to_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowDiskShowsWarningOnResume() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100, 1, 1);
        MainActivity activity = start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG));
    }

    @Test
    public void swipeSnapsToNextBrand() {
        final MainActivity activity = start();
        final CCHorizontalItemViewer shelf = shelf(activity);
        await(() -> shelf.getItemCount() >= 3);
        float y = shelf.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shelf.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++) {
            shelf.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, shelf.getWidth() * (0.8f - i * 0.1f), y, 0));
        }
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, shelf.getWidth() * 0.3f, y, 0));
        // On each of the snap's 16 frames every card on screen moves left, towards the next brand.
        Map<Bitmap, Float> last = new HashMap<Bitmap, Float>();
        for (int frame = 0; frame <= 16; frame++) {
            final Map<Bitmap, Float> drawn = new HashMap<Bitmap, Float>();
            shelf.draw(new Canvas() {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                    drawn.put(bitmap, dst.left);
                }
            });
            for (Map.Entry<Bitmap, Float> card : drawn.entrySet()) {
                if (last.containsKey(card.getKey())) {
                    assertTrue("frame " + frame, card.getValue() < last.get(card.getKey()));
                }
            }
            last = drawn;
            tick(16);
        }
        tick();

        tap(shelf, shelf.getWidth() / 2f, y);
        long secondId = new BrandDatabase(activity).getAvailable().get(1).getId();
        assertEquals(secondId, shadowOf(activity).getNextStartedActivity().getLongExtra("brand_id", -1));
    }

    @Test
    public void criticalVersionShowsUpdateScreen() {
        server.respond("/criticals/a/get/v1", 200, "{\"criticalFlg\":1,\"critical\":\"99.0\"}");
        final MainActivity activity = start();
        final View update = activity.findViewById(R.id.view_root);
        await(() -> update.getVisibility() == View.VISIBLE);
        click(update, R.id.btn_update);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }

    @Test
    public void rejectedReplyAndNetworkFailureKeepStoredBrands() {
        final MainActivity first = start();
        await(() -> shelf(first).getItemCount() > 0);
        int stored = shelf(first).getItemCount();
        first.finish();

        server.respond("/brandsV2/get/v2", 200, "{\"status\":\"0\",\"error\":\"maintenance\"}");
        final MainActivity rejected = start();
        await(() -> shelf(rejected).getItemCount() > 0);
        assertEquals(stored, shelf(rejected).getItemCount());
        rejected.finish();

        // With the server stopped, every request fails and a toast tells so.
        server.stop();
        final MainActivity activity = start();
        await(() -> shelf(activity).getItemCount() > 0);
        assertEquals(stored, shelf(activity).getItemCount());
        assertEquals(activity.getString(R.string.brands_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
