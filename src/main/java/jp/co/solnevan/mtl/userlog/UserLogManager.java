/*
 * A process-wide singleton that logs app events as HTTP GET requests whose URLs UserLogRequest
 * builds. The public entry points start a new thread per event running a StampTask. That thread
 * calls the synchronized stamp2, so sends run one at a time. stamp2 builds the URL, then stores
 * the stamp backlog in preferences when offline or when the fetch fails, and clears it on success.
 * An "appInstall" event instead reads an encrypted local file of entries, sends those whose b
 * matches this package as "app2app" events, and rewrites the file without them.
 */
package jp.co.solnevan.mtl.userlog;

import net.dalneza.HttpFetcher;
import net.dalneza.util.NetworkHelper;
import net.dalneza.StringUtils;

import com.google.gson.Gson;
import net.dalneza.error.CacheException;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.solnevan.mtl.userlog.util.AesCrypto;
import jp.co.solnevan.mtl.userlog.util.FileUtil;
import jp.co.solnevan.mtl.userlog.util.LegacyAesDecryptor;
import jp.co.solnevan.mtl.userlog.dto.App2AppsDto;
import jp.co.solnevan.mtl.userlog.dto.App2AppsOptionDto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogManager {

	private static final String LOG_TAG = UserLogManager.class.getSimpleName();
	/**
	 * This instance is created eagerly. getInstance swaps in the caller's context on every call,
	 * so all callers share this one object and the latest context.
	 */
	private static UserLogManager instance = new UserLogManager();
	private boolean debugEnabled = false;
	private boolean verbose = true;

	private Context context = null;

	/**
	 * コンストラクタ。
	 */
	private UserLogManager() {
	}

	/**
	 * インスタンスの取得。
	 * 
	 * @param context
	 * @return インスタンス
	 */
	public static UserLogManager getInstance(Context context) {
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
		// debugEnabled gates all logging in this class and is recomputed whenever the context
		// changes.
		debugEnabled = NetworkHelper.isDebugEnabled(this.context);
	}

	/**
	 * Synchronous<br />
	 * 送信処理
	 * 
	 * @param event
	 *            一意のイベント名
	 * @param option
	 *            各イベントなどに合わせたパラメータ
	 */
	final synchronized void stamp2(String event, String option) {
		if (debugEnabled && verbose) {
			Log.d(LOG_TAG, "stamp() option = " + option);
		}
		// A fresh request is made per send. buildUri keeps the merged stamp backlog on this
		// object, and saveTimeStamps or clearTimeStamps below act on it.
		UserLogRequest request = new UserLogRequest(context);

		// 送信URLの構築
		String url;
		try {
			String userLogServer = LegacyAesDecryptor.decrypt(
					"8ca762fdce4635a0251c60d41ea9d575c35679cfc73407d1eed34f5ba2bd65c1b47807e9396ef47281cf5bf0469c029f");
			url = request.buildUri(userLogServer, event, option);
			if (debugEnabled) {
				Log.d(LOG_TAG, "URI=" + url);
			}
		} catch (CacheException e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
			return;
		}
		// buildUri returns null when no group UUID is available or building fails, so nothing is
		// sent or saved then.
		if (StringUtils.isEmpty(url)) {
			return;
		}

		// 接続チェック
		if (!NetworkHelper.isNetworkAvailable(context)) {
			// ネットワーク不通時のログの処理。タイムスタンプの保存をするのみ。
			request.saveTimeStamps();
			return;
		}

		try {
			String response = HttpFetcher.fetchString(url, "UTF-8");
			if (debugEnabled) {
				Log.d(LOG_TAG, "!!!! success send logs !!!!");
				Log.d(LOG_TAG, "response=" + response);
			}
			// The ts parameter carried every pending stamp, so after a successful fetch the
			// backlog is dropped.
			request.clearTimeStamps();
		} catch (CacheException e) {
			if (debugEnabled) {
				Log.w(LOG_TAG, "!!!! failed send logs !!!!");
				Log.w(LOG_TAG, e.getLocalizedMessage());
			}
			// This keeps the merged list, including this event, so the next successful send
			// carries it.
			request.saveTimeStamps();
		}
	}

	/**
	 * アプリ内イベントとして送信する。
	 * 
	 * @param event
	 */
	public void stampEvent(String event) {
		// appInstall itself is never stamped; it only triggers the app-to-app send for this
		// package.
		if ("appInstall".equals(event)) {
			// アプリ間連携処理
			sendAndRemoveCampaign(context.getPackageName());
		} else {
			stampAsync(event, "");
			// buildUri stores the session UUID only on the StampTask thread, so this check can run
			// before it exists and start the appInstall path.
			if (UserLogRequest.isUuidMissing(context)) {
				getInstance(context).stampEvent("appInstall");
			}
		}
	}

	/**
	 * アプリ内イベントとして送信する。Asynchronous.
	 * 
	 * @param event
	 * @param option
	 */
	public void stampAsync(String event, String option) {
		try {
			// One new thread is started per event. Errors inside the send happen on that thread
			// and are not caught here.
			new Thread(new StampTask(this, event, option)).start();
		} catch (Exception e) {
			if (debugEnabled) {
				Log.e(LOG_TAG, "stampAsync error :" + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * アプリ内イベントをjson形式に変換後送信する
	 * 
	 * @param event
	 *            イベント
	 * @param params
	 *            パラメータ
	 */
	public void stampWithParams(String event, Map<String, String> params) {
		String option = "";
		if (params != null) {
			JSONObject json = new JSONObject();

			// Each entry becomes a JSON string member. A JSONException on one entry skips that
			// entry and the loop continues. With null params, option stays empty.
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				try {
					Map.Entry<String, String> current = iter.next();
					json.put(current.getKey(), current.getValue());

				} catch (JSONException e) {

				}
			}
			option = json.toString();
		}
		stampAsync(event, option);
	}

	private void saveApp2Apps(App2AppsDto dto) {
		String filepath = getApp2AppsFilePath();
		if (filepath == null || dto == null) {
			return;
		}

		String json = new Gson().toJson(dto);
		String encryptJson = null;
		try {
			encryptJson = AesCrypto.encrypt(json);
			// The file holds one encrypted line. It is deleted first so appendText writes only the
			// new content, which loadApp2Apps reads back with readLastLine.
			FileUtil.deleteFile(filepath);
			FileUtil.appendText(filepath, encryptJson);
		} catch (CacheException e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	private String getApp2AppsFilePath() {
		StringBuilder builder = new StringBuilder(FileUtil.getAppDataDir());
		builder.append("mtl_app2apps.json");
		File file = new File(builder.toString());
		// Only the immediate parent directory is created. A null result makes both load and save
		// skip the file.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdir()) {
			return null;
		}
		return builder.toString();
	}

	/**
	 * オプション情報を取得。
	 * 
	 * @return オプション情報
	 */
	private App2AppsDto loadApp2Apps() {
		String path = getApp2AppsFilePath();
		App2AppsDto optionDto = null;
		if (path == null) {
			return optionDto;
		}

		// Read, decrypt and parse failures are all swallowed and leave optionDto null.
		try {
			String decrypted = null;
			try {
				String readLine = FileUtil.readLastLine(path);
				decrypted = AesCrypto.decrypt(readLine);
			} catch (CacheException e) {
				if (debugEnabled) {
					e.printStackTrace();
				}
			}

			if ((decrypted != null) && (decrypted.length() > 0)) {
				optionDto = new Gson().fromJson(decrypted, App2AppsDto.class);
			}

		} catch (Exception e) {
		}

		// Unless the path was unavailable, callers get a DTO with a non-null list a, so the loops
		// in sendAndRemoveCampaign can iterate it.
		if (optionDto == null) {
			optionDto = new App2AppsDto();
		}
		if (optionDto.a == null) {
			optionDto.a = new ArrayList<App2AppsOptionDto>();
		}
		return optionDto;
	}

	/**
	 * アプリ間連携の送信。<br/>
	 * 指定パッケージに一致する連携情報を送信し、送信したものを削除します。<br/>
	 * 連携外アプリのインストールに対しては処理を行いません。
	 * 
	 * @param packageName
	 *            アプリのパッケージ名
	 */

	private void sendAndRemoveCampaign(String packageName) {
		App2AppsDto options = loadApp2Apps();

		if (options != null) {
			Map<String, String> optionMap = new HashMap<String, String>();

			// Each matching entry is sent as its own app2app event. stampWithParams turns the map
			// into JSON before returning, so clearing it does not affect the queued send.
			for (App2AppsOptionDto option : options.a) {
				if (option.b.equals(packageName)) {
					optionMap.put("attr",
							option.a);
					optionMap.put("app",
							option.b);
					optionMap.put("date",
							option.c);
					optionMap.put("from",
							option.d);

					if (debugEnabled && verbose) {
						Log.d(LOG_TAG, "sendCampaignsInApp()" + " attr　=　"
								+ option.a);
						Log.d(LOG_TAG, "sendCampaignsInApp()" + " app　　=　"
								+ option.b);
						Log.d(LOG_TAG, "sendCampaignsInApp()" + " date　=　"
								+ option.c);
						Log.d(LOG_TAG, "sendCampaignsInApp()" + " from　=　"
								+ option.d);
					}

					// 送信
					UserLogManager.getInstance(context).stampWithParams(
							"app2app", optionMap);
					optionMap.clear();
				}
			}

			// ログを送ったものは消す。
			for (Iterator<App2AppsOptionDto> it = options.a.iterator(); it
					.hasNext();) {
				// Removal runs in a second pass through the iterator, since removing inside the
				// for-each above would throw ConcurrentModificationException.
				App2AppsOptionDto dto = it.next();
				if (dto.b.equals(packageName)) {
					it.remove();
				}
			}

			saveApp2Apps(options);
		}
	}

}
