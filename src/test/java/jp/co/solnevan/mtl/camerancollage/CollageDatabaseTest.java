package jp.co.solnevan.mtl.camerancollage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageDatabaseTest {

    @Test
    public void createsTablesAndSeedsTheStandardAssets() {
        BrandAssetStore store = new BrandAssetStore(RuntimeEnvironment.getApplication());
        int[] counts = {48, 16, 13, 9, 0};
        for (int type = 1; type <= 5; type++) {
            List<ContentAsset> assets = store.listDownloadedByType("standard", type);
            assertEquals("type " + type, counts[type - 1], assets.size());
        }
        assertEquals("b001", store.listDownloadedByType("standard", 1).get(0).getName());

        SQLiteDatabase db = CollageDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        for (String table : new String[] {"brands", "presents", "fonts", "collage", "collage_items",
                "collage_items_temp", "collage_counts"}) {
            Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name=?", new String[] {table});
            c.moveToFirst();
            assertEquals(table, 1, c.getInt(0));
            c.close();
        }
    }
}
