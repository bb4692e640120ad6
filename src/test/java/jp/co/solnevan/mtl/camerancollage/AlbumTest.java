package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.back;
import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.click;
import static jp.co.solnevan.mtl.camerancollage.Harness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.fragment.AlbumFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private CollageStore store;
    private MainActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = new CollageStore(context);
        BrandDatabase brands = new BrandDatabase(context);
        if (!brands.existsByKey("standard")) {
            LayerData brand = new LayerData();
            brand.setName("standard");
            brand.setVisible(true);
            brands.save(brand);
        }
    }

    /** Saves collages the way the editor does: draft record, rendered image, draft flag off. */
    private long[] saveCollages(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            CollageDocument doc = store.createDraftCollage("standard");
            ids[i] = doc.getProject().getId();
            assertTrue(store.exportCollageImage(doc, CollageStore.getCollageImagePath(ids[i]), 300,
                    400, null));
            store.deleteCollageDraftFlag(doc);
        }
        return ids;
    }

    private AlbumFragment openAlbum() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.booksFragment.canInteract());
        click(activity.getWindow().getDecorView(), R.id.btn_footer_album);
        return (AlbumFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumFragment.TAG);
    }

    /** The shown page of the pager, checking that its label reads label, e.g. "01/02". */
    private static View page(AlbumFragment album, int pagerId, String label) {
        ViewPager pager = (ViewPager) album.getView().findViewById(pagerId);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(label.substring(0, 3),
                String.format(Locale.US, "%02d/", pager.getCurrentItem() + 1));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            TextView text = (TextView) p.findViewById(R.id.txt_album_page);
            if (label.equals(text.getText().toString())) {
                return p;
            }
        }
        fail("no page " + label);
        return null;
    }

    private List<Long> savedIds() {
        List<Long> ids = new ArrayList<Long>();
        for (ProjectInfo info : store.getCollageList()) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void emptyAlbumShowsNoContent() {
        AlbumFragment album = openAlbum();
        assertEquals(View.VISIBLE,
                album.getView().findViewById(R.id.bg_album_no_content).getVisibility());
    }

    @Test
    public void showsSavedCollagesInPagesOfFourThenOneByOne() {
        long[] ids = saveCollages(5);
        AlbumFragment album = openAlbum();
        assertEquals(View.GONE,
                album.getView().findViewById(R.id.bg_album_no_content).getVisibility());

        // Newest first: page 1 holds ids[4]..ids[1], page 2 only ids[0].
        View first = page(album, R.id.view_pager_multi, "01/02");
        int[] cells = { R.id.img_album_collage_thumb_small_1, R.id.img_album_collage_thumb_small_2,
                R.id.img_album_collage_thumb_small_3, R.id.img_album_collage_thumb_small_4 };
        for (int i = 0; i < 4; i++) {
            assertEquals(ids[4 - i], first.findViewById(cells[i]).getTag());
        }
        ((ViewPager) album.getView().findViewById(R.id.view_pager_multi)).setCurrentItem(1);
        tick();
        View second = page(album, R.id.view_pager_multi, "02/02");
        assertEquals(ids[0], second.findViewById(cells[0]).getTag());
        assertEquals(View.GONE,
                second.findViewById(R.id.album_page_small_item_layout_2).getVisibility());

        click(second, R.id.btn_album_state_to_single);
        View single = page(album, R.id.view_pager_single, "05/05");
        assertEquals(ids[0], single.findViewById(R.id.img_album_collage_thumb).getTag());
        assertEquals(View.GONE,
                album.getView().findViewById(R.id.view_pager_multi).getVisibility());
    }

    @Test
    public void deleteRemovesTheCollageChosenInCellTwo() {
        long[] ids = saveCollages(3);
        AlbumFragment album = openAlbum();
        click(page(album, R.id.view_pager_multi, "01/01"), R.id.img_album_collage_thumb_small_2);
        View single = page(album, R.id.view_pager_single, "02/03");
        click(single, R.id.btn_album_delete);

        DialogFragment dialog = (DialogFragment) album.getChildFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG);
        assertNotNull(dialog);
        click(dialog.getDialog().getWindow().getDecorView(), R.id.btn_dialog_positive);

        List<Long> left = savedIds();
        assertFalse(left.contains(ids[1]));
        assertTrue(left.contains(ids[0]) && left.contains(ids[2]));
        assertFalse(new File(CollageStore.getCollageImagePath(ids[1])).exists());
        View shown = page(album, R.id.view_pager_single, "02/02");
        assertEquals(ids[0], shown.findViewById(R.id.img_album_collage_thumb).getTag());
    }

    @Test
    public void openAndShareHandTheChosenIdOn() {
        long[] ids = saveCollages(3);
        AlbumFragment album = openAlbum();
        click(page(album, R.id.view_pager_multi, "01/01"), R.id.img_album_collage_thumb_small_3);
        View single = page(album, R.id.view_pager_single, "03/03");

        click(single, R.id.img_album_collage_thumb);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ids[0], edit.getLongExtra("collage_id", -1));
        assertEquals(2, edit.getIntExtra("frag", -1));

        click(single, R.id.btn_album_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ids[0], share.getLongExtra("id", -1));
        assertEquals("album", share.getStringExtra("from"));
    }

    @Test
    public void backClosesTheAlbumAndBringsTheButtonBack() {
        openAlbum();
        View button = activity.findViewById(R.id.btn_footer_album);
        assertEquals(View.GONE, button.getVisibility());
        back(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AlbumFragment.TAG));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
