package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.Pos2d;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.ModifierSet;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.ScaleModifier;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.TranslateModifier;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoMenuFragment;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.widget.CCCanvas;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class CollageEditTest extends Harness {
    private static void drag(CCCanvas canvas, float x, float y, float toX, float toY) {
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(canvas, MotionEvent.ACTION_MOVE, toX, toY);
        touch(canvas, MotionEvent.ACTION_UP, toX, toY);
        tick();
    }

    @Test
    public void newCollageFromBrandWithSquareCanvasIs640Square() {
        CollageEditActivity activity = openNew("standard", true);
        assertEquals(640, activity.canvas.getCanvasWidth());
        assertEquals(640, activity.canvas.getCanvasHeight());
        assertEquals(640, activity.collageDocument.getProjectHeight());
        assertNull(overlay(activity));
        assertTrue(store.getCollageRecord(activity.collageDocument.getProjectId()).isSaved());
    }

    @Test
    public void pickedPhotoIsPlacedAndUndoTakesBackTheLastDrag() throws Exception {
        CollageEditActivity activity = openNew("standard", false);
        assertEquals(960, activity.canvas.getCanvasHeight());
        click(activity, R.id.btn_collage_edit_footer_menu);
        pick(activity, jpeg("a.jpg", Color.RED));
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
        CollageEditActivity activity = openNew("standard", false);
        pick(activity, jpeg("a.jpg", Color.RED));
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
    public void animationSetRunsItsLongerChildToTheEnd() {
        CollageObject object = new CollageObject(0, 0, 100, 100);
        ModifierSet set = new ModifierSet();
        set.addModifier(new TranslateModifier(100, 0, 0, 50, 0));
        set.addModifier(new ScaleModifier(200, 1, 1, 2, 2));
        object.addModifier(set);
        for (int i = 0; i < 10; i++) {
            object.update(50);
        }
        assertEquals(50, object.getX(), 0.01f);
        assertEquals(2, object.getScaleX(), 0.01f);
    }

    @Test
    public void tapOnTheSelectedPhotoOpensThePhotoMenu() throws Exception {
        CollageEditActivity activity = withPhoto();
        PhotoObject photo = onlyPhoto(activity);
        tap(activity.canvas, photo.getX(), photo.getY());
        assertNull(overlay(activity));
        tap(activity.canvas, photo.getX(), photo.getY());
        assertTrue(overlay(activity) instanceof PhotoMenuFragment);
    }

    @Test
    public void longPressSendsThePhotoBehindTheOthers() throws Exception {
        CollageEditActivity activity = openNew("standard", false);
        pick(activity, jpeg("a.jpg", Color.RED), jpeg("b.jpg", Color.BLUE));
        List<CollageObject> objects = activity.collageDocument.getObjects();
        CollageObject front = objects.get(1);
        touch(activity.canvas, MotionEvent.ACTION_DOWN, front.getX(), front.getY());
        tick(1000);
        touch(activity.canvas, MotionEvent.ACTION_UP, front.getX(), front.getY());
        tick();
        assertEquals(front, activity.collageDocument.getObjects().get(0));
    }

    @Test
    public void saveWritesTheImageAndRowsThenOpensShare() throws Exception {
        CollageEditActivity activity = withPhoto();
        PhotoObject photo = onlyPhoto(activity);

        long id = save(activity);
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
        CollageEditActivity activity = openNew("standard", true);
        File source = jpeg("a.jpg", Color.RED);
        pick(activity, source);
        long id = save(activity);
        assertTrue(source.delete());

        CollageEditActivity reopened = openSaved(id);
        assertTrue(reopened.collageDocument.getPhotos().isEmpty());
        assertEquals(context.getString(R.string.load_collage_failed,
                context.getString(R.string.error)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithoutSavingDeletesTheDraft() throws Exception {
        CollageEditActivity activity = withPhoto();
        long id = activity.collageDocument.getProjectId();
        back(activity);
        answer(activity, R.id.btn_dialog_negative);
        settle(activity);
        assertNull(store.getCollageRecord(id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheSaveQuestionKeepsEditing() throws Exception {
        CollageEditActivity activity = withPhoto();
        long id = activity.collageDocument.getProjectId();
        back(activity);
        dialog(activity).getDialog().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(activity);
        assertNotNull(store.getCollageRecord(id));
        assertFalse(activity.isFinishing());
        assertEquals(1, activity.collageDocument.getPhotos().size());
    }

    @Test
    public void yesOnTheSaveQuestionSavesAndReturnsOk() throws Exception {
        CollageEditActivity activity = withPhoto();
        long id = activity.collageDocument.getProjectId();
        back(activity);
        answer(activity, R.id.btn_dialog_positive);
        settle(activity);
        assertFalse(store.getCollageRecord(id).isSaved());
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("extra_errno", -1));
    }

    @Test
    public void leavingWithoutSavingAfterASaveKeepsTheSavedCollage() throws Exception {
        CollageEditActivity activity = withPhoto();
        long id = save(activity);
        back(activity);
        answer(activity, R.id.btn_dialog_negative);
        settle(activity);
        assertFalse(store.getCollageRecord(id).isSaved());
        assertTrue(new File(CollageStore.getCollageImagePath(id)).exists());
    }

    @Test
    public void backOnTheCanvasSizeChoiceDeletesTheDraft() {
        CollageEditActivity activity = start("standard");
        tick();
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
        CollageEditActivity activity = start("standard");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(context.getString(R.string.dialog_message_material_downlaod_failed,
                brand("standard").getTag()), message);
        assertTrue(message.contains(brand("standard").getTag()));
        assertTrue(overlay(activity) instanceof CanvasSizeFragment);
    }

    @Test
    public void unreadablePickIsReportedAndDoesNotBlockLeaving() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        pick(activity, new File(context.getFilesDir(), "missing.jpg"));
        assertTrue(activity.collageDocument.getPhotos().isEmpty());
        assertEquals(context.getString(R.string.add_photo_failed, context.getString(R.string.error)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.loadState.loadingCount);
        long id = activity.collageDocument.getProjectId();
        back(activity);
        assertNull(store.getCollageRecord(id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoSavedCollagesBringTheReviewPromptAtTheStart() throws Exception {
        save(withPhoto());
        save(withPhoto());
        LocalApiServer server = startServer();
        try {
            MainActivityTest.start();
            String review = context.getString(R.string.request_for_review_message);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && review.equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        } finally {
            stopServer(server);
        }
    }
}
