package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeFragment;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.widget.CCCanvas;
import qpmt.afgcx.qbechz.R;

/**
 * Steps the tests share: the main looper's clock, clicks, waits, the server replacement and the
 * editor. The editor tests extend it for a collage store that is emptied after each test.
 */
abstract class Harness {
    Context context;
    CollageStore store;

    @Before
    public void openStore() {
        context = RuntimeEnvironment.getApplication();
        store = new CollageStore(context);
    }

    /** Collage files stay in the first test's files folder, so what a test stored is taken away. */
    @After
    public void deleteCollages() {
        for (ProjectInfo info : store.getCollageList()) {
            store.deleteCollage(info.getId());
        }
        store.deleteDrafts();
    }

    /** Runs the main looper past the click guard's interval. */
    static void tick() {
        tick(700);
    }

    static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View view) {
        tick();
        assertTrue(view.performClick());
        tick();
    }

    static void click(View root, int id) {
        click(root.findViewById(id));
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void back(Activity activity) {
        activity.onBackPressed();
        tick();
    }

    /** Runs the main looper until done holds; background work runs on real threads. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            tick(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the server replacement on server-data and points the app at it. */
    static LocalApiServer startServer() throws IOException {
        LocalApiServer server = new LocalApiServer();
        server.start(new File("server-data"), 0);
        System.setProperty(ApiUrls.API_HOST_PROPERTY, server.getBaseUrl());
        return server;
    }

    static void stopServer(LocalApiServer server) {
        System.clearProperty(ApiUrls.API_HOST_PROPERTY);
        server.stop();
    }

    /** The brand with this key, stored first where the new install has none. */
    static LayerData brand(String key) {
        BrandDatabase brands = new BrandDatabase(RuntimeEnvironment.getApplication());
        LayerData brand = brands.findByKey(key);
        if (brand == null) {
            brand = new LayerData();
            brand.setName(key);
            brand.setTag(key);
            brands.save(brand);
        }
        return brand;
    }

    /** A new collage from the brand, on the canvas size choice. */
    static CollageEditActivity start(String brandKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageEditActivity.class);
        intent.putExtra("frag", 1);
        intent.putExtra("brand_id", brand(brandKey).getId());
        return Robolectric.buildActivity(CollageEditActivity.class, intent).setup().get();
    }

    /** A new collage from the brand, past the canvas size choice and the first-time tutorial. */
    static CollageEditActivity openNew(String brandKey, boolean square) {
        CollageEditActivity activity = start(brandKey);
        tick();
        assertTrue(overlay(activity) instanceof CanvasSizeFragment);
        click(activity, square ? R.id.btn_select_canvas_size_square
                : R.id.btn_select_canvas_size_rect);
        dismissTutorial(activity);
        return activity;
    }

    /** A new square collage holding one red photo. */
    static CollageEditActivity withPhoto() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        pick(activity, jpeg("a.jpg", Color.RED));
        return activity;
    }

    static CollageEditActivity openSaved(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageEditActivity.class);
        intent.putExtra("frag", 2);
        intent.putExtra("collage_id", id);
        CollageEditActivity activity = Robolectric.buildActivity(CollageEditActivity.class, intent)
                .setup().get();
        tick();
        return activity;
    }

    static void dismissTutorial(CollageEditActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tutorial) != null) {
            back(activity);
        }
    }

    static Fragment overlay(CollageEditActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
    }

    /** Until the loads, the save and the apply of an edit have run. */
    static void settle(CollageEditActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && (activity.loadState.loadingCount > 0 || activity.isBusy
                || activity.isEditMode || activity.isTrimMode); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tick();
    }

    /** Presses save and waits for it; returns the collage's id. */
    static long save(CollageEditActivity activity) throws InterruptedException {
        long id = activity.collageDocument.getProjectId();
        click(activity, R.id.btn_edit_save);
        settle(activity);
        return id;
    }

    static File jpeg(String name, int color) throws Exception {
        return jpeg(name, color, 200, 150);
    }

    static File jpeg(String name, int color, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the photo picker the activity started, as PhotoPickerActivity does. */
    static void answerPicker(CollageEditActivity activity, int pickmode, int useMode,
            String... paths) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(),
                started.intent.getComponent().getClassName());
        assertEquals(pickmode, started.intent.getIntExtra("pickmode", 0));
        assertEquals(useMode, started.intent.getIntExtra("use_mode", 0));
        Intent result = new Intent();
        result.putExtra("pickmode", pickmode);
        result.putExtra("use_mode", useMode);
        result.putExtra("picked_uris", paths);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        settle(activity);
    }

    /** Taps add-photo and picks the files. */
    static void pick(CollageEditActivity activity, File... files) throws Exception {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        click(activity, R.id.btn_collage_edit_footer_menu_add_photo_img);
        answerPicker(activity, 2, 0, paths);
    }

    static PhotoObject onlyPhoto(CollageEditActivity activity) {
        List<PhotoObject> photos = activity.collageDocument.getPhotos();
        assertEquals(1, photos.size());
        return photos.get(0);
    }

    /** One finger on the canvas, in canvas units. */
    static void touch(CCCanvas canvas, int action, float x, float y) {
        float s = canvas.getCanvasScale();
        touch((View) canvas, action, x * s, (y + canvas.getCanvasOffsetY()) * s);
    }

    /** One finger on the view, in its pixels. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the view, in its pixels. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        tick();
    }

    /** A tap on the canvas, in canvas units. */
    static void tap(CCCanvas canvas, float x, float y) {
        float s = canvas.getCanvasScale();
        tap((View) canvas, x * s, (y + canvas.getCanvasOffsetY()) * s);
    }

    static DialogFragment dialog(CollageEditActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
    }

    static void answer(CollageEditActivity activity, int button) {
        tick();
        assertTrue(dialog(activity).getDialog().findViewById(button).performClick());
        tick();
    }
}
