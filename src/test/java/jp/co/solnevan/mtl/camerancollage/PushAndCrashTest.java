package jp.co.solnevan.mtl.camerancollage;

import static jp.co.solnevan.mtl.camerancollage.Harness.await;
import static jp.co.solnevan.mtl.camerancollage.Harness.startServer;
import static jp.co.solnevan.mtl.camerancollage.Harness.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.crash.CrashHandler;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.device.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.server.LocalApiServer;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.userlog.UserLogRequest;

@RunWith(RobolectricTestRunner.class)
public class PushAndCrashTest {
    private static final String DEVICES = "/devicesV2/a/add/v1";

    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void registrationPostsDeviceAndKeepsUuid() throws Exception {
        MainActivityTest.start();
        runService(shadowOf(app).getNextStartedService());

        Map<String, String> form = awaitRequests(DEVICES, 1).get(0).form();
        assertEquals(GCMRegistrar.getRegistrationId(app), form.get("deviceToken"));
        String uuid = form.get("uuid");
        assertNotNull(form.get("utcDiff"));
        awaitUuid(uuid);
    }

    @Test
    public void failedRegistrationKeepsNoUuid() throws Exception {
        server.register(DEVICES, new LocalApiServer.Handler() {
            @Override
            public void handle(LocalApiServer.Request request, HttpExchange exchange) throws IOException {
                boolean first = server.getRequests(DEVICES).size() == 1;
                LocalApiServer.send(exchange, first ? 500 : 200, "application/json", "{}".getBytes("UTF-8"));
            }
        });
        DeviceInfo.postDeviceToken("t1");
        String failedUuid = awaitRequests(DEVICES, 1).get(0).form().get("uuid");
        // The failed post's thread ends before the next post reads the kept uuid.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith(".DeviceRegistrar")));
        DeviceInfo.postDeviceToken("t2");
        String uuid = awaitRequests(DEVICES, 2).get(1).form().get("uuid");
        assertNotEquals(failedUuid, uuid);
        awaitUuid(uuid);
    }

    @Test
    public void pushMessagePostsPictureNotificationOpeningMain() throws Exception {
        Notification n = receivePush(server.getBaseUrl() + "/files/presents/present_a/icon.png");
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigPictureStyle"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Sale today", PrefsStore.getInstance(app).getPushMessage());
    }

    @Test
    public void pushWithUnreachableImageFallsBackToBigText() throws Exception {
        Notification n = receivePush(server.getBaseUrl() + "/files/missing.png");
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigTextStyle"));
    }

    @Test
    public void crashIsReportedOnNextInstallAndRemoved() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Bundle meta = new Bundle();
            meta.putString("R2_SDS_SERVER_URL", server.getBaseUrl() + "/sds-api");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = meta;
            File report = app.getFileStreamPath("R2EXCEPTION.txt");
            Thread.setDefaultUncaughtExceptionHandler(null);
            restartCrashHandler();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            assertTrue(report.exists());

            restartCrashHandler();
            assertFalse(report.exists());
            Map<String, String> form = awaitRequests("/sds-api/report/", 1).get(0).form();
            assertEquals(app.getPackageName(), form.get("appIdText"));
            assertEquals("java.lang.IllegalStateException", form.get("errorName"));
            assertTrue(form.get("stackTrace").contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void userLogRequestKeepsStampWithoutSigningKey() {
        UserLogRequest request = new UserLogRequest(app);
        String url = request.buildUri(server.getBaseUrl() + "/log", "open", "{\"a\":\"1\"}");
        assertTrue(url.contains("&auth=&"));
        request.saveTimeStamps();
        assertTrue(timeStamps().contains("-open-"));
    }

    private Notification receivePush(String imageUrl) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message", "Sale today");
        push.putExtra("imageUrl", imageUrl);
        runService(push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() > 0);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void runService(Intent intent) {
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private static void restartCrashHandler() throws Exception {
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CrashHandler.install(RuntimeEnvironment.getApplication());
    }

    private List<LocalApiServer.Request> awaitRequests(String path, int count) {
        await(() -> server.getRequests(path).size() >= count);
        List<LocalApiServer.Request> requests = server.getRequests(path);
        assertEquals(count, requests.size());
        return requests;
    }

    private void awaitUuid(String uuid) {
        String path = StoragePaths.getUuidFilePath();
        await(() -> uuid.equals(FileUtils.readFileText(path)));
        assertEquals(uuid, PrefsStore.getInstance(app).getUuid());
    }

    private String timeStamps() {
        return app.getSharedPreferences("mtlapp", Context.MODE_PRIVATE).getString("MTLUserLogTimeStampsIdentifier", "");
    }
}
