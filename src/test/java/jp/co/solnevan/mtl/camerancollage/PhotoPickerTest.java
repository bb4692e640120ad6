package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSearchFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSourceItem;
import jp.co.solnevan.mtl.camerancollage.photopicker.GalleryManager;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.server.PickerHandlers;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialGalleryFragment;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialMenuPhotoFragment;
import qpmt.afgcx.qbechz.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** MediaStore's image table, as the device's media provider answers it. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, orientation INTEGER,"
                    + " datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=" + uri.getLastPathSegment();
            }
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LocalApiServer server;
    private String pictures;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // GalleryManager keeps the folders it scans from its first use in this JVM.
        Field dirs = GalleryManager.class.getDeclaredField("SOURCE_DIRS");
        dirs.setAccessible(true);
        pictures = ((String[]) dirs.get(null))[0];
        TutorialManager.setStepElevenShown(true);
        TutorialManager.setStepTwelveShown(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        Session.setActiveSession(null);
    }

    private static String addImage(String path, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private LocalApiServer startServer() throws Exception {
        server = new LocalApiServer();
        server.start(RuntimeEnvironment.getTempDirectory().create("picker-data").toFile(), 0);
        PickerHandlers.install(server);
        return server;
    }

    private static ActivityController<PhotoPickerActivity> buildPicker(int pickMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("pickmode", pickMode).putExtra("use_mode", 0);
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup();
    }

    private static PhotoPickerActivity openPicker(int pickMode) throws Exception {
        final PhotoPickerActivity activity = buildPicker(pickMode).get();
        await(() -> sourceList(activity).getAdapter().getCount() > 1);
        Fragment sources = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_photo_source);
        assertNull(sources.getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));
        return activity;
    }

    private static ListView sourceList(PhotoPickerActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_photo_source);
        return (ListView) f.getView().findViewById(R.id.listview);
    }

    private static List<String> sourceLabels(PhotoPickerActivity activity) {
        Adapter adapter = sourceList(activity).getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PhotoSourceItem) {
                labels.add(((PhotoSourceItem) item).getName());
            }
        }
        return labels;
    }

    private static void clickSource(PhotoPickerActivity activity, String label) {
        ListView list = sourceList(activity);
        int position = sourceLabels(activity).indexOf(label);
        assertTrue(label, position >= 0);
        tick();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        tick();
    }

    private static AdapterView<?> pickerGrid(PhotoPickerActivity activity) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        await(() -> fm.findFragmentById(R.id.fragment_overlay) != null);
        Fragment picker = fm.findFragmentById(R.id.fragment_overlay);
        return (AdapterView<?>) picker.getView().findViewById(R.id.gridview);
    }

    /** Taps the grid cell at position and returns what the cell stands for (its tag). */
    private static String tapCell(AdapterView<?> grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return (String) cell.getTag();
    }

    private static String counter(PhotoPickerActivity activity) {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        return ((TextView) picker.getView().findViewById(R.id.txt_photo_picker_ok)).getText().toString();
    }

    private static String[] pressOk(PhotoPickerActivity activity) {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        tick();
        assertTrue(picker.getView().findViewById(R.id.btn_photo_picker_ok).performClick());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(activity.getPickMode(), result.getIntExtra("pickmode", -1));
        return result.getStringArrayExtra("picked_uris");
    }

    @Test
    public void galleryShowsMediaStoreImagesNewestFirstAndOkReturnsTheChosenPaths() throws Exception {
        String old = addImage(pictures + "Trip/old.jpg", 1000);
        String newest = addImage(pictures + "Trip/new.jpg", 3000);
        addImage(pictures + "mid.jpg", 2000);
        PhotoPickerActivity activity = openPicker(2);

        clickSource(activity, activity.getString(R.string.gallery));
        AdapterView<?> grid = pickerGrid(activity);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(newest, tapCell(grid, 0));
        assertEquals(old, tapCell(grid, 2));
        assertEquals("02/10", counter(activity));

        assertArrayEquals(new String[] { newest, old }, pressOk(activity));
    }

    @Test
    public void albumRowShowsOnlyTheImagesOfItsFolder() throws Exception {
        new File(pictures + "Trip").mkdirs();
        new File(pictures + "Empty").mkdirs();
        String trip1 = addImage(pictures + "Trip/a.jpg", 1000);
        String trip2 = addImage(pictures + "Trip/b.jpg", 2000);
        addImage(pictures + "TripOld/c.jpg", 3000);
        addImage(pictures + "d.jpg", 4000);
        GalleryManager.getInstance().reload();
        await(() -> {
            for (PhotoSourceItem item : GalleryManager.getInstance().getItems()) {
                if ("Trip".equals(item.getName())) {
                    return true;
                }
            }
            return false;
        });
        PhotoPickerActivity activity = openPicker(2);
        List<String> labels = sourceLabels(activity);
        assertTrue(labels.toString(), labels.contains("Trip"));
        assertFalse(labels.toString(), labels.contains("Empty"));

        clickSource(activity, "Trip");
        AdapterView<?> grid = pickerGrid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(trip2, tapCell(grid, 0));
        assertEquals(trip1, tapCell(grid, 1));
        assertArrayEquals(new String[] { trip2, trip1 }, pressOk(activity));
    }

    @Test
    public void singlePickStopsAtOnePhoto() throws Exception {
        String first = addImage(pictures + "one.jpg", 2000);
        addImage(pictures + "two.jpg", 1000);
        PhotoPickerActivity activity = openPicker(1);

        clickSource(activity, activity.getString(R.string.gallery));
        AdapterView<?> grid = pickerGrid(activity);
        tapCell(grid, 0);
        tapCell(grid, 1);
        assertEquals("01/01", counter(activity));
        assertArrayEquals(new String[] { first }, pressOk(activity));
    }

    @Test
    public void webSearchSuggestsAndReturnsTheMatchingServedImages() throws Exception {
        startServer();
        File images = new File(server.getDataDir(), PickerHandlers.SEARCH_DIR);
        writePng(new File(images, "cat_black.png"));
        writePng(new File(images, "cat_white.png"));
        writePng(new File(images, "dog.png"));
        PickerHandlers.searchProperties(server.getBaseUrl());
        final PhotoPickerActivity activity = openPicker(2);

        final PhotoSearchFragment search =
                (PhotoSearchFragment) activity.getSupportFragmentManager().findFragmentByTag(PhotoSearchFragment.TAG);
        tick();
        search.getView().findViewById(R.id.btn_photo_search_open).performClick();
        await(() -> search.isOpen());
        final EditText text = (EditText) search.getView().findViewById(R.id.edittext);
        final ListView suggestions = (ListView) search.getView().findViewById(R.id.listview);
        text.setText("cat");
        await(() -> suggestions.getAdapter().getCount() == 2);
        assertEquals("cat_black", suggestions.getAdapter().getItem(0));
        activity.onBackPressed();
        await(() -> !search.isOpen());
        assertFalse(activity.isFinishing());

        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AdapterView<?> grid = pickerGrid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        String white = tapCell(grid, 1);
        assertEquals(server.getBaseUrl() + "/" + PickerHandlers.SEARCH_DIR + "/cat_white.png", white);
        assertArrayEquals(new String[] { white }, pressOk(activity));
    }

    @Test
    public void searchEndingAfterThePickerWasRecreatedIsDropped() throws Exception {
        startServer();
        writePng(new File(server.getDataDir(), PickerHandlers.SEARCH_DIR + "/cat.png"));
        PickerHandlers.searchProperties(server.getBaseUrl());
        final CountDownLatch release = new CountDownLatch(1);
        server.register("/ajax/services/search/images", (request, exchange) -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            LocalApiServer.send(exchange, 404, "text/plain", new byte[0]);
        });
        ActivityController<PhotoPickerActivity> controller = buildPicker(2);
        final PhotoSearchFragment search = (PhotoSearchFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag(PhotoSearchFragment.TAG);
        tick();
        search.getView().findViewById(R.id.btn_photo_search_open).performClick();
        await(() -> search.isOpen());
        ((EditText) search.getView().findViewById(R.id.edittext)).setText("cat");
        final ListView suggestions = (ListView) search.getView().findViewById(R.id.listview);
        await(() -> suggestions.getAdapter().getCount() == 1);
        suggestions.performItemClick(null, 0, 0);

        // The screen turns while the chosen suggestion is searched; the old page gets the result.
        controller.recreate();
        release.countDown();
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith(".ImageSearchTask")));
        tick();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void facebookRowSignsInAndListsTheServedPhotosNewestFirst() throws Exception {
        startServer();
        File photos = new File(server.getDataDir(), PickerHandlers.FACEBOOK_DIR);
        writePng(new File(photos, "older.png"));
        writePng(new File(photos, "newer.png"));
        new File(photos, "older.png").setLastModified(1000000000000L);
        new File(photos, "newer.png").setLastModified(1500000000000L);
        Request.setGraphUrl(server.getBaseUrl());
        PhotoPickerActivity activity = openPicker(2);

        clickSource(activity, activity.getString(R.string.from_facebook));
        AdapterView<?> grid = pickerGrid(activity);
        assertTrue(Session.getActiveSession().getPermissions().contains("user_photos"));
        assertEquals(2, grid.getAdapter().getCount());
        String newer = server.getBaseUrl() + "/" + PickerHandlers.FACEBOOK_DIR + "/newer.png";
        assertEquals(newer, tapCell(grid, 0));
        assertArrayEquals(new String[] { newer }, pressOk(activity));
    }

    @Test
    public void cameraAndOtherAppsReturnTheirOnePath() throws Exception {
        addImage(pictures + "first.jpg", 1000);
        String chosen = addImage(pictures + "chosen.jpg", 2000);
        PhotoPickerActivity activity = openPicker(2);
        View source = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_photo_source).getView();
        tick();
        source.findViewById(R.id.btn_photo_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File temp = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(temp);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new String[] { temp.getPath() },
                shadowOf(activity).getResultIntent().getStringArrayExtra("picked_uris"));

        activity = openPicker(1);
        clickSource(activity, activity.getString(R.string.from_other_apps));
        ShadowActivity.IntentForResult other = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, other.intent.getAction());
        shadowOf(activity).receiveResult(other.intent, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
        assertArrayEquals(new String[] { chosen },
                shadowOf(activity).getResultIntent().getStringArrayExtra("picked_uris"));
    }

    @Test
    public void pickerTutorialsShowOnceAndBlockBackWhileShown() throws Exception {
        TutorialManager.setStepElevenShown(false);
        TutorialManager.setStepTwelveShown(false);
        addImage(pictures + "one.jpg", 1000);
        PhotoPickerActivity activity = openPicker(2);
        final FragmentManager fm = activity.getSupportFragmentManager();
        Fragment sources = fm.findFragmentByTag(TutorialMenuPhotoFragment.TAG);
        assertNotNull(sources);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        tick();
        sources.getView().findViewById(R.id.tutorial_menu_photo_close_button).performClick();
        tick();
        assertNull(fm.findFragmentByTag(TutorialMenuPhotoFragment.TAG));

        clickSource(activity, activity.getString(R.string.gallery));
        pickerGrid(activity);
        await(() -> fm.findFragmentByTag(TutorialGalleryFragment.TAG) != null);
        activity.onBackPressed();
        tick();
        assertNotNull(fm.findFragmentById(R.id.fragment_overlay));
        fm.findFragmentByTag(TutorialGalleryFragment.TAG).getView()
                .findViewById(R.id.tutorial_gallery_close_button).performClick();
        tick();
        activity.onBackPressed();
        tick();
        assertNull(fm.findFragmentById(R.id.fragment_overlay));

        PhotoPickerActivity again = openPicker(2);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(TutorialMenuPhotoFragment.TAG));
        clickSource(again, again.getString(R.string.gallery));
        pickerGrid(again);
        tick();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(TutorialGalleryFragment.TAG));
    }
}
