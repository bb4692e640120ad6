package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup.FilterType;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CollageBgTemplateFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoEditFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoTrimFragment;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.widget.CCPhotoTrimView;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest extends Harness {
    /** Clicks the view with this id that is on screen: pager pages off screen hold the same ids. */
    private static void clickShown(Activity activity, int id) {
        click(shown(activity.getWindow().getDecorView(), id));
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the photo, opens its menu and taps one of edit, cut and to-bg. */
    private static void photoMenu(CollageEditActivity activity, PhotoObject photo, int button) {
        tap(activity.canvas, photo.getX(), photo.getY());
        tap(activity.canvas, photo.getX(), photo.getY());
        click(activity, button);
        dismissTutorial(activity);
    }

    private static void openPanel(CollageEditActivity activity, int tab) {
        click(activity, R.id.btn_collage_edit_footer_menu_layout_img);
        click(activity, tab);
        dismissTutorial(activity);
    }

    @Test
    public void filterAndFrameAreSavedWithThePhotoAndExportedInFull() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        pick(activity, jpeg("big.jpg", Color.RED, 800, 600));
        PhotoObject photo = onlyPhoto(activity);
        photoMenu(activity, photo, R.id.btn_collage_edit_photo_menu_photo_edit);
        assertTrue(overlay(activity) instanceof PhotoEditFragment);

        clickShown(activity, R.id.img_filter_item_2);
        click(activity, R.id.tab_right_back);
        clickShown(activity, R.id.img_frame_item_2);
        click(activity, R.id.btn_collage_edit_ok);
        settle(activity);
        assertNull(overlay(activity));
        assertEquals(FilterType.Lomo.ordinal(), photo.getImageFilter().getFilterId());
        assertEquals("b001", photo.getFrameFilter().getBrandAssetEntity().getName());

        long id = save(activity);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, share.getIntExtra("extra_errno", -1));

        PhotoObject again = onlyPhoto(openSaved(id));
        assertEquals(FilterType.Lomo.ordinal(), again.getImageFilter().getFilterId());
        assertEquals("b001", again.getFrameFilter().getBrandAssetEntity().getName());
    }

    @Test
    public void shapeTrimCutsThePhotoToTheShapeAndUndoTakesItBack() throws Exception {
        CollageEditActivity activity = withPhoto();
        PhotoObject photo = onlyPhoto(activity);
        float width = photo.getWidth();
        float height = photo.getHeight();
        photoMenu(activity, photo, R.id.btn_collage_edit_photo_menu_photo_cut);
        assertTrue(overlay(activity) instanceof PhotoTrimFragment);

        // page 0 holds none, freehand, then the first two shapes; slot 3 is the circle
        clickShown(activity, R.id.img_trim_item_3);
        click(activity, R.id.btn_collage_edit_ok);
        settle(activity);
        assertEquals(1, photo.getTrimFilter().getTrimIndex());
        assertEquals(height, photo.getWidth(), 0.05f * width);
        assertEquals(height, photo.getHeight(), 0.05f * height);

        click(activity, R.id.btn_undo);
        assertNull(photo.getTrimFilter());
        assertEquals(width, photo.getWidth(), 0.5f);
    }

    @Test
    public void freehandTrimCutsThePhotoToTheDrawnPath() throws Exception {
        CollageEditActivity activity = withPhoto();
        PhotoObject photo = onlyPhoto(activity);
        float width = photo.getWidth();
        photoMenu(activity, photo, R.id.btn_collage_edit_photo_menu_photo_cut);

        CCPhotoTrimView view = (CCPhotoTrimView) activity.findViewById(R.id.photo_trim_view);
        float s = view.getWidth() / 640f;
        float cx = 320;
        float cy = view.getCanvasHeight() / 2;
        float[][] path = { { -40, -40 }, { 40, -40 }, { 40, 40 }, { -40, 40 } };
        touch(view, MotionEvent.ACTION_DOWN, (cx + path[0][0]) * s, (cy + path[0][1] + 160) * s);
        for (float[] p : path) {
            touch(view, MotionEvent.ACTION_MOVE, (cx + p[0]) * s, (cy + p[1] + 160) * s);
        }
        touch(view, MotionEvent.ACTION_UP, (cx - 40) * s, (cy + 40 + 160) * s);
        click(activity, R.id.btn_collage_edit_ok);
        settle(activity);

        assertEquals(-2, photo.getTrimFilter().getTrimIndex());
        assertTrue(photo.getWidth() < 0.5f * width);
        assertEquals(photo.getWidth(), photo.getHeight(), 0.1f * photo.getWidth());
    }

    @Test
    public void backOnTheTrimEditorCancelsTheTrim() throws Exception {
        CollageEditActivity activity = withPhoto();
        PhotoObject photo = onlyPhoto(activity);
        photoMenu(activity, photo, R.id.btn_collage_edit_photo_menu_photo_cut);
        clickShown(activity, R.id.img_trim_item_3);
        back(activity);
        assertFalse(activity.isTrimMode);
        assertNull(overlay(activity));
        assertNull(photo.getTrimFilter());
        assertTrue(photo.isSelected());
    }

    @Test
    public void trimPickerLastPageShowsOnlyTheRemainingShapes() throws Exception {
        CollageEditActivity activity = withPhoto();
        photoMenu(activity, onlyPhoto(activity), R.id.btn_collage_edit_photo_menu_photo_cut);
        String[] thumbs = context.getResources().getStringArray(R.array.trim_thumb_list);
        int lastPage = (thumbs.length - 1) / 4;
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(lastPage);
        tick();
        int[] slots = { R.id.img_trim_item_1, R.id.img_trim_item_2, R.id.img_trim_item_3,
                R.id.img_trim_item_4 };
        int shown = 0;
        for (Fragment f : overlay(activity).getChildFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("idx") == lastPage * 4 - 1) {
                for (int slot : slots) {
                    shown += f.getView().findViewById(slot).getVisibility() == View.VISIBLE ? 1 : 0;
                }
            }
        }
        assertEquals(thumbs.length - lastPage * 4, shown);
    }

    @Test
    public void photoBecomesTheBackground() throws Exception {
        CollageEditActivity activity = openNew("standard", false);
        File file = jpeg("a.jpg", Color.BLUE);
        pick(activity, file);
        photoMenu(activity, onlyPhoto(activity), R.id.btn_collage_edit_photo_menu_photo_to_bg);
        BgObject bg = activity.collageDocument.getBackground();
        assertEquals(BgObject.BG_ID_PHOTO, bg.getBgId());
        assertEquals(file.getPath(), bg.getSrcPath());
    }

    @Test
    public void layoutPutsThePhotosIntoItsCellsAndAgainMovesThemOneCell() throws Exception {
        CollageEditActivity activity = openNew("standard", false);
        pick(activity, jpeg("a.jpg", Color.RED), jpeg("b.jpg", Color.BLUE));
        openPanel(activity, R.id.tab_center_back_lo);
        clickShown(activity, R.id.img_picker_item_2);

        LayoutInfo layout = activity.collageDocument.getLayout();
        assertEquals("2_1", layout.getLayoutId());
        List<Rect> cells = PhotoLayout.getLayoutRect("2_1");
        PhotoObject first = layout.getPhotoObjectAt(0);
        PhotoObject second = layout.getPhotoObjectAt(1);
        for (int i = 0; i < 2; i++) {
            PhotoObject photo = layout.getPhotoObjectAt(i);
            assertTrue(photo.isLayout());
            assertTrue(cells.get(i).contains((int) photo.getX(), (int) photo.getY()));
        }

        clickShown(activity, R.id.img_picker_item_2);
        assertSame(second, layout.getPhotoObjectAt(0));
        assertSame(first, layout.getPhotoObjectAt(1));
        assertTrue(cells.get(0).contains((int) second.getX(), (int) second.getY()));
        assertTrue(cells.get(1).contains((int) first.getX(), (int) first.getY()));
    }

    @Test
    public void backgroundIsABrandImageOrLoadedFromThePickedFile() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        openPanel(activity, R.id.tab_left_forward_verylo);
        // page 0 holds none, gallery, then the brand backgrounds
        clickShown(activity, R.id.img_picker_item_3);
        assertTrue(activity.collageDocument.getBackground().getBgId() > 0);
        clickShown(activity, R.id.img_picker_item_2);
        answerPicker(activity, 1, 1, jpeg("bg.jpg", Color.GREEN).getPath());
        assertEquals(BgObject.BG_ID_GALLERY, activity.collageDocument.getBackground().getBgId());
    }

    @Test
    public void servedBrandDownloadsItsBackgroundAndShowsItInTheTab() throws Exception {
        LocalApiServer server = startServer();
        try {
            MainActivity main = MainActivityTest.start();
            await(() -> MainActivityTest.shelf(main).getItemCount() > 0);
            CollageEditActivity activity = start("spring");
            await(() -> overlay(activity) instanceof CanvasSizeFragment);
            click(activity, R.id.btn_select_canvas_size_square);
            dismissTutorial(activity);
            openPanel(activity, R.id.tab_left_forward_verylo);
            // page 0 holds none, gallery, then the one served background
            ImageView served = (ImageView) shown(activity.getWindow().getDecorView(),
                    R.id.img_picker_item_3);
            assertNotNull(served.getDrawable());
            click(served);
            assertTrue(activity.collageDocument.getBackground().getBgId() > 0);
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void templateSlotIsFilledFromThePickedFileAndTallStaysTall() throws Exception {
        CollageEditActivity activity = openNew("mercuryduo", false); // built in, with templates
        openPanel(activity, R.id.tab_right_back_lo);
        clickShown(activity, R.id.img_picker_item_2);
        TemplateObject template = activity.collageDocument.getTemplate();
        assertNotNull(template);

        TemplateBgObject slot = null;
        for (CollageObject o : activity.collageDocument.getObjects()) {
            if (o instanceof TemplateBgObject) {
                slot = (TemplateBgObject) o;
            }
        }
        tap(activity.canvas, slot.getX(), slot.getY());
        answerPicker(activity, 1, 0, jpeg("a.jpg", Color.RED).getPath());
        int index = template.getTemplatePhotoLayoutIndex(slot.getTemplatePhotoLayout());
        PhotoObject photo = template.getAllPhotoObject()[index];
        assertTrue(photo.isTemplate());
        assertTrue(activity.collageDocument.getPhotos().contains(photo));

        // with a template on the canvas the size change asks first, then ends in the size asked
        openPanel(activity, R.id.tab_center_back_lo);
        ((CollageBgTemplateFragment) overlay(activity)).onRectSelected();
        answer(activity, R.id.btn_dialog_positive);
        assertEquals(960, activity.canvas.getCanvasHeight());
        assertEquals(960, activity.collageDocument.getProjectHeight());
        assertNull(activity.collageDocument.getTemplate());
    }
}
