// Stand-in for the Facebook SDK 3.x Session: signing in grants the permissions asked for, and the
// state changes reach the callbacks on the main thread, as the SDK's login flow delivers them.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }
    }

    public static class NewPermissionsRequest {
        StatusCallback callback;
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest(Fragment fragment, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        }
        return session;
    }

    public synchronized boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public synchronized boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public void openForRead(OpenRequest request) {
        change(SessionState.OPENED, request.callback, request.permissions);
    }

    public void openForPublish(OpenRequest request) {
        change(SessionState.OPENED, request.callback, request.permissions);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        change(SessionState.OPENED_TOKEN_UPDATED, request.callback, request.permissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        change(SessionState.OPENED_TOKEN_UPDATED, request.callback, request.permissions);
    }

    public void closeAndClearTokenInformation() {
        synchronized (this) {
            permissions.clear();
        }
        change(SessionState.CLOSED, null, Collections.<String>emptyList());
    }

    public synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void change(final SessionState newState, StatusCallback callback, List<String> asked) {
        synchronized (this) {
            addCallback(callback);
            for (String permission : asked) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            state = newState;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<StatusCallback> targets;
                synchronized (Session.this) {
                    targets = new ArrayList<StatusCallback>(callbacks);
                }
                for (StatusCallback target : targets) {
                    target.call(Session.this, newState, null);
                }
            }
        });
    }
}
