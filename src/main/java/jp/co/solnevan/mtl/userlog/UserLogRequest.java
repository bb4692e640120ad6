/*
 * Builds one event-log URL and manages the stored state it depends on: a comma-separated stamp
 * backlog and a session UUID in SharedPreferences, and a group UUID in a JSON file under the app
 * storage directory. buildUri appends the new stamp to the stored backlog, trims it, hashes it for
 * the auth parameter and adds device, app and locale parameters. The caller must then call
 * saveTimeStamps or clearTimeStamps on the same instance, because both act on the backlog that
 * buildUri left in the timeStamps field.
 */
package jp.co.solnevan.mtl.userlog;

import net.dalneza.util.Hasher;
import net.dalneza.util.NetworkHelper;
import net.dalneza.Base64;
import net.dalneza.StringUtils;
import net.dalneza.util.TextFiles;
import net.dalneza.UrlBuilderFactory;

import net.dalneza.error.CacheException;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import jp.co.solnevan.mtl.userlog.util.FileUtil;
import jp.co.solnevan.mtl.userlog.util.LegacyAesDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogRequest {

    private static final String LOG_TAG = UserLogRequest.class.getSimpleName();
    private boolean debugEnabled = false;

    private final SharedPreferences prefs;
    /**
     * Only buildUri sets this field. saveTimeStamps persists whatever it holds.
     */
    private String timeStamps;
    private final Context context;

    private static String HASH_ALGORITHM = "MD5";
    /**
     * LegacyAesDecryptor decrypts this before computeAuthHash uses it.
     */
    private static String SIGNING_KEY = "052452de97182672f912ac437dfe3ae7f360e8bae68bb2b8ac3b07576e55c2f3";

    /*
     * 何回のタイムスタンプを保持するか
     */
    private static final int ttl_length = 100;

    /**
     * Every instance reads the same mtlapp preferences, so separate instances share the backlog
     * and the session UUID.
     */
    public UserLogRequest(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("mtlapp", Context.MODE_PRIVATE);
        debugEnabled = NetworkHelper.isDebugEnabled(this.context);
    }

    /**
     * ハッシュ値を生成。
     */
    private String computeAuthHash(String stamps) {
        // auth is the upper-cased hash of the stamp list followed by the decrypted key. A
        // decryption failure yields an empty string instead.
        try {
            String key = LegacyAesDecryptor.decrypt(SIGNING_KEY);
            return Hasher.hash(stamps + key, HASH_ALGORITHM).toUpperCase(Locale.ENGLISH);
        } catch (CacheException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * タイムスタンプのトリミング。<br />
     * 件数が maxcount を超える場合は先頭の1件を除き、最大 maxcount 件のデータのみを取得
     * 
     * @param timeStamps
     * @param maxcount
     *            最大件数
     */
    private String trimTimeStamps(String timeStamps, int maxcount) {

        // Empty input gives "".
        if (!StringUtils.isEmpty(timeStamps)) {
            String[] stamps = timeStamps.split(",");
            int count = stamps.length;

            StringBuilder builder = new StringBuilder();

            // Only the first element is ever dropped. With maxcount 3, stamps s0..s3 (count 4)
            // give s1,s2,s3. Stamps s0..s4 also give s1,s2,s3, so s4 is lost. buildUri adds one
            // stamp to a previously trimmed list, so there count exceeds maxcount by at most one.
            int startIndex = 1;
            int offset = 1;
            if (count > maxcount) {
                startIndex = 2;
                builder.append(stamps[1]);
            } else {
                startIndex = 1;
                offset = 0;
                builder.append(stamps[0]);
            }

            int maxIndex = Math.min(count, offset + maxcount);

            for (int i = startIndex; i < maxIndex; i++) {
                builder.append(",");
                builder.append(stamps[i]);

            }
            return builder.toString();
        }
        return "";
    }

    /**
     * UUID を持っていないかチェック
     * 
     * @param context
     *            Context
     * @return true ... もっていない<br />
     *         false ... もっている
     */
    public static boolean isUuidMissing(Context context) {
        // This reads the key that loadOrCreateUuid writes. A missing or empty value counts as
        // missing.
        SharedPreferences objPref = context.getSharedPreferences("mtlapp", Context.MODE_PRIVATE);
        String uuid = objPref.getString("MTLUserLogUUIDIdentifier", null);
        if (StringUtils.isEmpty(uuid)) {
            return true;
        }
        return false;
    }

    /**
     * JSONObjectから指定のキーの値がnullでないかチェック。
     * 
     * @param json
     *            JSONObject
     * @param key
     *            JSONObjectのキー
     * @return true キーが存在し値もある。 false キーが存在しない、or nullがセットされてる。
     */
    private boolean hasNonNull(JSONObject json, String key) {
        boolean result = true;
        // This is also false when the key maps to JSONObject.NULL.
        if (!json.has(key) || json.isNull(key)) {
            result = false;
        }
        return result;
    }

    /**
     * ログ送付用のグループUUIDをJSONの文字列から抜き出す。
     * 
     * @param jsonStr
     *            {mtlconfig.txt}の中身
     * @return グループUUID
     */
    private String readVendorUuid(String jsonStr) {
        String uuid = null;
        try {
            // Malformed JSON leaves uuid null, which makes loadOrCreateVendorUuid overwrite the
            // file with a new UUID.
            JSONObject json = new JSONObject(jsonStr);
            if (hasNonNull(json, "MTLUserLogVendorUUIDIdentifier")) {
                uuid = json.getString("MTLUserLogVendorUUIDIdentifier");
            }
        } catch (JSONException e) {
        }
        return uuid;

    }

    /**
     * タイムスタンプの1件分を作成(時刻-イベント-エンコード済みオプション)
     */
    private String buildStampValue(String nowstr, String event, String option) {
        // Example: now "12345.678", event "open" and option "x" give "12345.678-open-" followed by
        // the Base64 of "x". An empty option leaves a trailing "-". getBytes uses the platform
        // default charset.
        StringBuffer sb = new StringBuffer();
        sb.append(nowstr);
        sb.append("-");
        sb.append(event);
        sb.append("-");

        if (StringUtils.isNotEmpty(option)) {
            String base64 = Base64.encode(option.getBytes());
            sb.append(base64);
        }
        return sb.toString();
    }

    /**
     * タイムスタンプを読み込んで文字列で返す。</br>
     * 前回送信に失敗していれば、それを含めて返す。
     */
    private String loadTimeStamps() {
        String timeStamps = prefs.getString("MTLUserLogTimeStampsIdentifier", "");
        return timeStamps;
    }

    /**
     * ビルドタイプを識別
     * 
     * @return "DEBUG" または "R"
     */
    private String getBuildType() {
        return (debugEnabled == true) ? "DEBUG" : "R";
    }

    /**
     * 現在の日時文字列を作成
     */
    private String currentTimestamp() {
        // This gives milliseconds since the epoch with a dot before the last three digits, i.e.
        // seconds with a millisecond fraction: 12345678 becomes "12345.678".
        StringBuffer buf = new StringBuffer(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        buf.insert(buf.length() - 3, ".");
        return buf.toString();
    }

    /**
     * アプリケーションのパッケージ名を取得
     */
    private String getAppPackage() {
        return context.getPackageName();
    }

    /**
     * @return 2ケタ言語コード
     */
    private String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 端末のモデル情報を返す。
     */
    private String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 画面の高さ(ピクセル)を返す。
     */
    @SuppressLint("NewApi")
    private String getScreenHeight() {
        String result = null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API level 13. Older levels use getHeight, hence the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT < 13) {
            result = String.valueOf(display.getHeight());
        } else {
            Point size = new Point();
            display.getSize(size);
            result = String.valueOf(size.y);
        }
        return result;
    }

    /**
     * 画面の幅(ピクセル)を返す。
     */
    @SuppressLint("NewApi")
    private String getScreenWidth() {
        String result = null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < 13) {
            result = String.valueOf(display.getWidth());
        } else {
            Point size = new Point();
            display.getSize(size);
            result = String.valueOf(size.x);
        }
        return result;
    }

    /**
     * AndroidManifest.xmlで宣言されているバージョン名を返す。
     * 
     * @return バージョン名の文字列。取得できなければ空文字。
     */
    private String getAppVersion() {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // versionName may itself be null. An unknown package leaves the empty string.
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    /**
     * URLの生成。
     * 
     * @param appDomain ドメインのURL文字列
     * @param event イベント文字列
     * @param option オプション
     * @return URL文字列
     */
    public String buildUri(String appDomain, String event, String option) {
        try {
            // The group UUID is read or created first. Without it no URL is built and the caller
            // sends nothing.
            String group = loadOrCreateVendorUuid();
            if (StringUtils.isEmpty(group)) {
                if (debugEnabled) {
                    Log.e(LOG_TAG, "Can't get group uuid.");
                }
                return null;
            }
            String now = currentTimestamp();
            String stamp = buildStampValue(now, event, option);
            // The stored backlog holds stamps whose earlier sends failed, so each request repeats
            // every unsent event up to the limit.
            timeStamps = loadTimeStamps();

            if (!StringUtils.isEmpty(timeStamps)) {
                timeStamps += "," + stamp;
            } else {
                timeStamps = stamp;
            }
            // 保持するタイムスタンプの件数を絞り込む
            timeStamps = trimTimeStamps(timeStamps, ttl_length);

            // ses comes from loadOrCreateUuid, which stores a new session UUID on first use. That
            // is what makes isUuidMissing turn false.
            String uri = UrlBuilderFactory.newBuilder(appDomain).add("ts", timeStamps)
                    .add("ses", loadOrCreateUuid()).add("gses", group)
                    .add("bid", getAppPackage())
                    .add("auth", computeAuthHash(timeStamps))
                    .add("b", getBuildType())
                    .add("la", getLanguage2())
                    .add("hw", getDeviceModel())
                    .add("width", getScreenWidth())
                    .add("height", getScreenHeight())
                    .add("ver", getAppVersion())
                    .add("now", now)
                    .add("lv", "1.1.3").build();

            // URLの末尾のゴミ文字(?)除去
            if (uri.endsWith("?")) {
                uri = uri.substring(0, uri.length() - 1);
            }

            return uri;
        } catch (CacheException e) {
            if (debugEnabled) {
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
            return null;
        }
    }

    /**
     * タイムスタンプを保存。
     */
    public void saveTimeStamps() {
        // Persists the backlog built by buildUri on this instance so the next request resends it.
        // commit writes synchronously.
        prefs.edit().putString("MTLUserLogTimeStampsIdentifier", timeStamps).commit();
    }

    /**
     * タイムスタンプを削除。
     */
    public void clearTimeStamps() {
        // Stores an empty string rather than removing the key. loadTimeStamps treats both as no
        // backlog.
        prefs.edit().putString("MTLUserLogTimeStampsIdentifier", "").commit();
    }

    /**
     * グループUUIDを取得。なければ生成して設定ファイルに保存する。
     * 
     * @return UUID文字列。失敗時は null。
     */
    public String loadOrCreateVendorUuid() {
        String vendorUUID = null;
        try {

            // The directory string is joined directly with the file name.
            StringBuilder builder = new StringBuilder(FileUtil.getAppStorageDir());
            builder.append("mtlconfig.txt");
            String path = builder.toString();
            if (debugEnabled) {
                Log.d(LOG_TAG, "ExStoragePath=" + path);
            }
            File file = new File(path);
            if (file.exists()) {
                // ファイル存在する。
                String configStr = TextFiles.read(file, "UTF-8");
                vendorUUID = readVendorUuid(configStr);
                // An existing file with no usable UUID is overwritten with JSON holding only a
                // fresh one, dropping any other content.
                if (StringUtils.isEmpty(vendorUUID)) {
                    JSONObject json = new JSONObject();
                    vendorUUID = UUID.randomUUID().toString().toUpperCase();
                    json.put("MTLUserLogVendorUUIDIdentifier", vendorUUID);
                    TextFiles.write(json.toString(), "UTF-8", file);
                }
            } else {
                // ファイルなし
                vendorUUID = UUID.randomUUID().toString().toUpperCase();
                JSONObject json = new JSONObject();
                json.put("MTLUserLogVendorUUIDIdentifier", vendorUUID);
                // Any failure in creating, reading or writing the file ends in the catch below,
                // which returns null.
                file.getParentFile().mkdirs();
                file.createNewFile();
                TextFiles.write(json.toString(), "UTF-8", file);
            }

        } catch (Exception e) {
            if (debugEnabled) {
                Log.w(LOG_TAG, e.getLocalizedMessage());
            }
            vendorUUID = null;
        }
        return vendorUUID;
    }

    /**
     * UUIDを取得。なければ生成して保存する。
     * 
     * @return UUID文字列。
     */
    public String loadOrCreateUuid() {
        // A session UUID is generated once and kept in preferences, then sent as the ses
        // parameter.
        String uuid = prefs.getString("MTLUserLogUUIDIdentifier", null);
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MTLUserLogUUIDIdentifier", uuid);
            editor.commit();
        }
        return uuid;
    }
}
