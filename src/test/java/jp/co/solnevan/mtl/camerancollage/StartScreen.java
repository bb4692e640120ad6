package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.startServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.stopServer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;

/**
 * The start, run by hand (its name keeps it out of the test run):
 * mvn -q test -Dtest=StartScreen
 * Starts the server replacement on server-data, launches MainActivity, prints the visible texts
 * and view ids and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void start() throws Exception {
        final MainActivity activity = MainActivityTest.start();
        await(() -> MainActivityTest.shelf(activity).getItemCount() > 0);
        // Give the covers time to arrive from the server.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        System.out.println("server: " + server.getBaseUrl());
        print(root, "");
        StringBuilder shelf = new StringBuilder();
        for (LayerData brand : new BrandDatabase(activity).getAvailable()) {
            shelf.append(' ').append(brand.getTag());
        }
        System.out.println("shelf:" + shelf);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
