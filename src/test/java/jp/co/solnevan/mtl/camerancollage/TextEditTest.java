package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.FontStore;
import jp.co.solnevan.mtl.camerancollage.collage.BaseTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.DateTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.StampObject;
import jp.co.solnevan.mtl.camerancollage.fragment.DateEditFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.StampSelectorFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.TextEditDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.TextEditFragment;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialMenuLabelFragment;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class TextEditTest extends Harness {
    /** The tutorial flags outlive a test. */
    @Before
    public void setUp() {
        TutorialManager.setStepTwoShown(true);
        TutorialManager.setStepThreeShown(true);
        TutorialManager.setStepFourShown(true);
        TutorialManager.setStepSevenShown(true);
    }

    private static <T extends Fragment> T child(Fragment parent, int id) {
        @SuppressWarnings("unchecked")
        T f = (T) parent.getChildFragmentManager().findFragmentById(id);
        return f;
    }

    /** The page view the pager shows now. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void pickCell(View page, int position) {
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        tick();
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        tick();
    }

    private static <T> T last(CollageEditActivity activity, Class<T> type) {
        T found = null;
        for (CollageObject object : activity.collageDocument.getObjects()) {
            if (type.isInstance(object)) {
                found = type.cast(object);
            }
        }
        return found;
    }

    private static AlertDialog textDialog(Fragment textEdit) {
        TextEditDialogFragment d = (TextEditDialogFragment) textEdit.getChildFragmentManager()
                .findFragmentByTag(TextEditDialogFragment.TAG);
        return (AlertDialog) d.getDialog();
    }

    /** A font's row; the picker lists the text fonts in the store's order. */
    private static View fontRow(Fragment picker, BrandInfo font) {
        List<BrandInfo> fonts = new FontStore(picker.getActivity()).getTextFonts();
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getId() == font.getId()) {
                return ((ViewGroup) picker.getView().findViewById(R.id.fontlist)).getChildAt(i);
            }
        }
        throw new AssertionError("font not listed: " + font.getKeyStr());
    }

    @Test
    public void typedTextWithFontColourLabelAndAlignmentIsSavedAndReadBack() throws Exception {
        FontStore.installFonts(context); // as the start screen does once
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_text_img);
        Fragment textEdit = overlay(activity);
        assertTrue(textEdit instanceof TextEditFragment);
        LabelTextObject label = last(activity, LabelTextObject.class);
        assertEquals("", label.getText());

        AlertDialog dialog = textDialog(textEdit);
        ((EditText) dialog.findViewById(R.id.editText_text)).setText("Hello\nthere");
        dialog.findViewById(R.id.imageButton_text_align_right).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tick();
        assertEquals("Hello\nthere", label.getText());

        BrandInfo font = new FontStore(context).getTextFonts().get(2);
        click(fontRow(child(textEdit, R.id.fragment_tab_content_left), font));
        assertEquals(font.getId(), label.getFontId());

        click(textEdit.getView(), R.id.tab_center_back);
        Fragment colours = child(textEdit, R.id.fragment_tab_content_center);
        ViewPager colourPager = (ViewPager) colours.getView().findViewById(R.id.view_pager);
        // The default colour, 32, sits first on the second page of 32.
        assertEquals(32, label.getTextColorId());
        assertEquals(1, colourPager.getCurrentItem());
        pickCell(shownPage(colourPager), 5);
        assertEquals(37, label.getTextColorId());

        click(textEdit.getView(), R.id.tab_right_back);
        Fragment labels = child(textEdit, R.id.fragment_tab_content_right);
        ViewPager labelPager = (ViewPager) labels.getView().findViewById(R.id.view_pager);
        click(shownPage(labelPager), R.id.img_label_item_2);
        ContentAsset frame = new BrandAssetStore(context).findById(label.getLabelId());
        assertEquals("b001", frame.getName());

        long id = save(activity);
        LabelTextObject again = last(openSaved(id), LabelTextObject.class);
        assertEquals("Hello\nthere", again.getText());
        assertEquals(BaseTextObject.TEXT_ALIGN_RIGHT, again.getAlign());
        assertEquals(font.getId(), again.getFontId());
        assertEquals(37, again.getTextColorId());
        assertEquals(label.getLabelId(), again.getLabelId());
    }

    @Test
    public void emptyTextIsDroppedOnSave() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_text_img);
        textDialog(overlay(activity)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(last(activity, LabelTextObject.class));
        click(activity, R.id.btn_edit_save);
        assertNull(last(activity, LabelTextObject.class));
        assertNull(overlay(activity));
    }

    @Test
    public void addDateInsertsTodayAndThePickedDateIsSaved() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_date_img);
        Fragment dateEdit = overlay(activity);
        assertTrue(dateEdit instanceof DateEditFragment);
        DateTextObject date = last(activity, DateTextObject.class);
        Calendar today = Calendar.getInstance();
        assertEquals(String.format(Locale.US, "%04d/%02d/%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), date.getText());

        DatePicker picker = (DatePicker) child(dateEdit, R.id.fragment_tab_content_left)
                .getView().findViewById(R.id.datepicker);
        picker.updateDate(2014, Calendar.MARCH, 5);
        tick();
        assertEquals("2014/03/05", date.getText());

        long id = save(activity);
        assertEquals("2014/03/05", last(openSaved(id), DateTextObject.class).getText());
    }

    @Test
    public void pickedStandardStampIsPlacedAndSaved() throws Exception {
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_stamp_img);
        Fragment selector = overlay(activity);
        assertTrue(selector instanceof StampSelectorFragment);
        click(selector.getView(), R.id.tab_right_back);
        ViewPager pager = (ViewPager) selector.getView().findViewById(R.id.view_pager);
        // 48 standard stamps, 8 to a page.
        assertEquals(6, pager.getAdapter().getCount());
        pickCell(shownPage(pager), 2);
        StampObject stamp = last(activity, StampObject.class);
        ContentAsset asset = new BrandAssetStore(context).findById(stamp.getStampId());
        assertEquals("standard", asset.getKeyStr());
        assertEquals("b003", asset.getName());

        long id = save(activity);
        assertEquals(stamp.getStampId(), last(openSaved(id), StampObject.class).getStampId());
    }

    @Test
    public void backClosesTheStampSelectorThenLeavesTheEmptyCollage() {
        CollageEditActivity activity = openNew("standard", true);
        long id = activity.collageDocument.getProjectId();
        click(activity, R.id.btn_collage_edit_footer_menu_add_stamp_img);
        back(activity);
        assertNull(overlay(activity));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        assertNull(store.getCollageRecord(id));
    }

    /** The start screen lists the server's fonts; the editor's font row then starts the download. */
    private View serverFontRow() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final FontStore fonts = new FontStore(context);
        final File fontDir = new File(context.getFilesDir(), "fonts");
        await(() -> fonts.getFontByKey("server_font") != null
                && new File(fontDir, "server_font.png").exists());
        assertTrue(new File(fontDir, "anchorjack.ttf").length() > 0);
        BrandInfo font = fonts.getFontByKey("server_font");
        assertFalse(font.isDownloaded());
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_text_img);
        View row = fontRow(child(overlay(activity), R.id.fragment_tab_content_left), font);
        tick();
        assertTrue(row.findViewById(R.id.btn_font_download).performClick());
        assertEquals(View.VISIBLE, row.findViewById(R.id.font_indicator).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_font_download).getVisibility());
        return row;
    }

    @Test
    public void serverFontDownloadsWithItsIndicatorThenApplies() throws Exception {
        LocalApiServer server = startServer();
        try {
            final View row = serverFontRow();
            CollageEditActivity activity = (CollageEditActivity) row.getContext();
            final FontStore fonts = new FontStore(context);
            await(() -> fonts.getFontByKey("server_font").isDownloaded());
            tick();
            assertTrue(new File(context.getFilesDir(), "fonts/server_font.ttf").length() > 0);
            assertEquals(View.GONE, row.findViewById(R.id.font_indicator).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.font_new).getVisibility());

            click(row);
            LabelTextObject label = last(activity, LabelTextObject.class);
            assertEquals(fonts.getFontByKey("server_font").getId(), label.getFontId());
            assertEquals(View.VISIBLE, row.findViewById(R.id.check).getVisibility());
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void failedFontDownloadIsReportedAndOffersTheButtonAgain() throws Exception {
        LocalApiServer server = startServer();
        server.respond("/files/fonts/server_font/font.ttf", 404, "");
        try {
            final View row = serverFontRow();
            CollageEditActivity activity = (CollageEditActivity) row.getContext();
            await(() -> row.findViewById(R.id.btn_font_download).getVisibility() == View.VISIBLE);
            assertEquals(context.getString(R.string.font_download_failed),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, row.findViewById(R.id.font_indicator).getVisibility());
            assertFalse(new FontStore(context).getFontByKey("server_font").isDownloaded());
            click(row);
            assertEquals(0, last(activity, LabelTextObject.class).getFontId());
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void labelTutorialShowsOnceAndItsCloseOpensTheTextDialog() throws Exception {
        TutorialManager.setStepThreeShown(false);
        CollageEditActivity activity = openNew("standard", true);
        click(activity, R.id.btn_collage_edit_footer_menu_add_text_img);
        tick(1000);
        Fragment tutorial = activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_tutorial);
        assertTrue(tutorial instanceof TutorialMenuLabelFragment);
        assertNull(overlay(activity).getChildFragmentManager()
                .findFragmentByTag(TextEditDialogFragment.TAG));

        click(tutorial.getView(), R.id.tutorial_menu_label_close_button);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tutorial));
        assertTrue(textDialog(overlay(activity)).isShowing());

        back(activity);
        assertNull(overlay(activity));
        click(activity, R.id.btn_collage_edit_footer_menu_add_text_img);
        tick(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tutorial));
        assertTrue(textDialog(overlay(activity)).isShowing());
    }
}
