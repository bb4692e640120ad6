package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.Pos2d;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoMenuFragment;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.widget.CCCanvas;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class CollageEditTest {
    private Context context;
    private CollageStore store;
    private long brandId;
    private String brandTag;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        store = new CollageStore(context);
        BrandDatabase brands = new BrandDatabase(context);
        LayerData brand = brands.findByKey("standard");
        if (brand == null) {
            brand = new LayerData();
            brand.setName("standard");
            brand.setTag("Standard");
            brands.save(brand);
        }
        brandId = brand.getId();
        brandTag = brand.getTag();
    }

    /** Collage files stay in the first test's files folder, so what a test stored is taken away. */
    @After
    public void tearDown() {
        for (ProjectInfo info : store.getCollageList()) {
            store.deleteCollage(info.getId());
        }
        store.deleteDrafts();
    }

    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity activity, int id) {
        tick(600);
        assertTrue(activity.findViewById(id).performClick());
        tick(600);
    }

    private static void waitForLoads(CollageEditActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && (activity.loadState.loadingCount > 0 || activity.isBusy); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tick(600);
    }

    /** A new collage from the brand, on the canvas size choice. */
    private CollageEditActivity start() {
        Intent intent = new Intent(context, CollageEditActivity.class);
        intent.putExtra("frag", 1);
        intent.putExtra("brand_id", brandId);
        return Robolectric.buildActivity(CollageEditActivity.class, intent).setup().get();
    }

    /** A new collage from the brand, past the canvas size choice. */
    private CollageEditActivity openNew(boolean square) {
        CollageEditActivity activity = start();
        tick(600);
        assertTrue(overlay(activity) instanceof CanvasSizeFragment);
        click(activity, square ? R.id.btn_select_canvas_size_square
                : R.id.btn_select_canvas_size_rect);
        if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tutorial) != null) {
            activity.onBackPressed(); // closes the first-time menu tutorial
            tick(600);
        }
        return activity;
    }

    private CollageEditActivity openSaved(long id) {
        Intent intent = new Intent(context, CollageEditActivity.class);
        intent.putExtra("frag", 2);
        intent.putExtra("collage_id", id);
        CollageEditActivity activity = Robolectric.buildActivity(CollageEditActivity.class, intent)
                .setup().get();
        tick(600);
        return activity;
    }

    private static Fragment overlay(CollageEditActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
    }

    private File jpeg(String name, int color) throws Exception {
        return jpeg(new File(context.getFilesDir(), name), color);
    }

    private static File jpeg(File file, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Taps add-photo, then answers the picker as PhotoPickerActivity does. */
    private void pick(CollageEditActivity activity, String... paths) throws Exception {
        click(activity, R.id.btn_collage_edit_footer_menu_add_photo_img);
        ShadowActivity.IntentForResult started = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(),
                started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("pickmode", 0));
        Intent result = new Intent();
        result.putExtra("pickmode", 2);
        result.putExtra("picked_uris", paths);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitForLoads(activity);
    }

    private static PhotoObject onlyPhoto(CollageEditActivity activity) {
        List<PhotoObject> photos = activity.collageDocument.getPhotos();
        assertEquals(1, photos.size());
        return photos.get(0);
    }

    /** One finger on the canvas, in canvas units. */
    private static void touch(CCCanvas canvas, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        float s = canvas.getCanvasScale();
        MotionEvent e = MotionEvent.obtain(now, now, action, x * s,
                (y + canvas.getCanvasOffsetY()) * s, 0);
        canvas.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void drag(CCCanvas canvas, float x, float y, float toX, float toY) {
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(canvas, MotionEvent.ACTION_MOVE, toX, toY);
        touch(canvas, MotionEvent.ACTION_UP, toX, toY);
        tick(600);
    }

    private static void tap(CCCanvas canvas, float x, float y) {
        drag(canvas, x, y, x, y);
    }

    private void back(CollageEditActivity activity) {
        activity.onBackPressed();
        tick(600);
    }

    private static DialogFragment dialog(CollageEditActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
    }

    private static void answer(CollageEditActivity activity, int button) {
        tick(600);
        assertTrue(dialog(activity).getDialog().findViewById(button).performClick());
        tick(600);
    }

    @Test
    public void newCollageFromBrandWithSquareCanvasIs640Square() {
        CollageEditActivity activity = openNew(true);
        assertEquals(640, activity.canvas.getCanvasWidth());
        assertEquals(640, activity.canvas.getCanvasHeight());
        assertEquals(640, activity.collageDocument.getProjectHeight());
        assertNull(overlay(activity));
        assertTrue(store.getCollageRecord(activity.collageDocument.getProjectId()).isSaved());
    }

    @Test
    public void pickedPhotoIsPlacedAndUndoTakesBackTheLastDrag() throws Exception {
        CollageEditActivity activity = openNew(false);
        assertEquals(960, activity.canvas.getCanvasHeight());
        click(activity, R.id.btn_collage_edit_footer_menu);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        PhotoObject photo = onlyPhoto(activity);
        float x = photo.getX();
        float y = photo.getY();

        drag(activity.canvas, x, y, x + 50, y + 30);
        drag(activity.canvas, x + 50, y + 30, x + 80, y + 90);
        assertEquals(x + 80, photo.getX(), 0.5f);
        assertEquals(y + 90, photo.getY(), 0.5f);

        click(activity, R.id.btn_undo);
        assertEquals(x + 50, photo.getX(), 0.5f);
        assertEquals(y + 30, photo.getY(), 0.5f);
    }

    @Test
    public void handlesScaleThenDeleteTheSelectedPhoto() throws Exception {
        CollageEditActivity activity = openNew(false);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        PhotoObject photo = onlyPhoto(activity);
        tap(activity.canvas, photo.getX(), photo.getY());
        assertTrue(photo.isSelected());

        float scale = photo.getScaleX();
        Pos2d corner = photo.getImagePoints().get(2);
        float cx = corner.getX();
        float cy = corner.getY();
        drag(activity.canvas, cx, cy, 2 * cx - photo.getX(), 2 * cy - photo.getY());
        assertEquals(2 * scale, photo.getScaleX(), 0.05f * scale);

        Pos2d del = photo.getImagePoints().get(0);
        tap(activity.canvas, del.getX(), del.getY());
        assertTrue(activity.collageDocument.getPhotos().isEmpty());
    }

    @Test
    public void tapOnTheSelectedPhotoOpensThePhotoMenu() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        PhotoObject photo = onlyPhoto(activity);
        tap(activity.canvas, photo.getX(), photo.getY());
        assertNull(overlay(activity));
        tap(activity.canvas, photo.getX(), photo.getY());
        assertTrue(overlay(activity) instanceof PhotoMenuFragment);
    }

    @Test
    public void longPressSendsThePhotoBehindTheOthers() throws Exception {
        CollageEditActivity activity = openNew(false);
        pick(activity, jpeg("a.jpg", Color.RED).getPath(), jpeg("b.jpg", Color.BLUE).getPath());
        List<CollageObject> objects = activity.collageDocument.getObjects();
        CollageObject front = objects.get(1);
        touch(activity.canvas, MotionEvent.ACTION_DOWN, front.getX(), front.getY());
        tick(1000);
        touch(activity.canvas, MotionEvent.ACTION_UP, front.getX(), front.getY());
        tick(600);
        assertEquals(front, activity.collageDocument.getObjects().get(0));
    }

    @Test
    public void saveWritesTheImageAndRowsThenOpensShare() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        PhotoObject photo = onlyPhoto(activity);
        long id = activity.collageDocument.getProjectId();

        click(activity, R.id.btn_edit_save);
        waitForLoads(activity);
        assertTrue(new File(CollageStore.getCollageImagePath(id)).length() > 0);
        assertFalse(store.getCollageRecord(id).isSaved());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, share.getLongExtra("id", -1));
        assertEquals("edit", share.getStringExtra("from"));
        assertEquals(0, share.getIntExtra("extra_errno", -1));

        CollageEditActivity reopened = openSaved(id);
        PhotoObject again = onlyPhoto(reopened);
        assertEquals(photo.getId(), again.getId());
        assertEquals(photo.getX(), again.getX(), 0.01f);
        assertEquals(photo.getY(), again.getY(), 0.01f);
        assertEquals(640, reopened.canvas.getCanvasHeight());
    }

    @Test
    public void savedCollageWithALostPhotoOpensWithALoadError() throws Exception {
        CollageEditActivity activity = openNew(true);
        File source = jpeg("a.jpg", Color.RED);
        pick(activity, source.getPath());
        long id = activity.collageDocument.getProjectId();
        click(activity, R.id.btn_edit_save);
        waitForLoads(activity);
        assertTrue(source.delete());

        CollageEditActivity reopened = openSaved(id);
        assertTrue(reopened.collageDocument.getPhotos().isEmpty());
        assertEquals(context.getString(R.string.load_collage_failed,
                context.getString(R.string.error)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithoutSavingDeletesTheDraft() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        long id = activity.collageDocument.getProjectId();
        back(activity);
        answer(activity, R.id.btn_dialog_negative);
        waitForLoads(activity);
        assertNull(store.getCollageRecord(id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheSaveQuestionKeepsEditing() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        long id = activity.collageDocument.getProjectId();
        back(activity);
        dialog(activity).getDialog().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForLoads(activity);
        assertNotNull(store.getCollageRecord(id));
        assertFalse(activity.isFinishing());
        assertEquals(1, activity.collageDocument.getPhotos().size());
    }

    @Test
    public void yesOnTheSaveQuestionSavesAndReturnsOk() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        long id = activity.collageDocument.getProjectId();
        back(activity);
        answer(activity, R.id.btn_dialog_positive);
        waitForLoads(activity);
        assertFalse(store.getCollageRecord(id).isSaved());
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("extra_errno", -1));
    }

    @Test
    public void leavingWithoutSavingAfterASaveKeepsTheSavedCollage() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, jpeg("a.jpg", Color.RED).getPath());
        long id = activity.collageDocument.getProjectId();
        click(activity, R.id.btn_edit_save);
        waitForLoads(activity);
        back(activity);
        answer(activity, R.id.btn_dialog_negative);
        waitForLoads(activity);
        assertFalse(store.getCollageRecord(id).isSaved());
        assertTrue(new File(CollageStore.getCollageImagePath(id)).exists());
    }

    @Test
    public void backOnTheCanvasSizeChoiceDeletesTheDraft() {
        CollageEditActivity activity = start();
        tick(600);
        long id = activity.collageDocument.getProjectId();
        back(activity);
        assertNull(store.getCollageRecord(id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAssetDownloadIsReportedAndLeavesTheCanvasChoice() throws Exception {
        ContentAsset missing = new ContentAsset();
        missing.setKeyStr("standard");
        missing.setType(1);
        missing.setLocation(2);
        missing.setName("007");
        missing.setDownloaded(false);
        new BrandAssetStore(context).saveAll(Collections.singletonList(missing));
        CollageEditActivity activity = start();
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tick(600);
        assertEquals(context.getString(R.string.dialog_message_material_downlaod_failed, brandTag),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(overlay(activity) instanceof CanvasSizeFragment);
    }

    @Test
    public void unreadablePickIsReportedAndDoesNotBlockLeaving() throws Exception {
        CollageEditActivity activity = openNew(true);
        pick(activity, new File(context.getFilesDir(), "missing.jpg").getPath());
        assertTrue(activity.collageDocument.getPhotos().isEmpty());
        assertEquals(context.getString(R.string.add_photo_failed, context.getString(R.string.error)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.loadState.loadingCount);
        long id = activity.collageDocument.getProjectId();
        back(activity);
        assertNull(store.getCollageRecord(id));
        assertTrue(activity.isFinishing());
    }
}
