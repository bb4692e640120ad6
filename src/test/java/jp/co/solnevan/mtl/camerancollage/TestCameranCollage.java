package jp.co.solnevan.mtl.camerancollage;

import java.lang.reflect.Field;

import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

/**
 * Robolectric starts this in place of CameranCollage for every test. The app keeps its database,
 * preferences and last click in statics that outlive a test, while each test gets new files and a
 * clock that starts again; they are cleared first, so every test starts as a new install.
 */
public class TestCameranCollage extends CameranCollage {

    @Override
    public void onCreate() {
        clear(ClickGuard.class, "lastClickTime", 0L);
        clear(CollageDatabase.class, "instance", null);
        clear(PrefsStore.class, "instance", null);
        super.onCreate();
    }

    private static void clear(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
