/*
 * Checks on a background thread whether the server requires a newer app version than the installed
 * one. checkCritical fetches JSON and reads criticalFlg; when it equals 1, it compares the
 * critical version string against the installed versionName. The loader yields TRUE when an update
 * is required, FALSE when not, and null when the response cannot be parsed.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

public class CriticalVersionLoader extends AsyncTaskLoader {
	public static final String TAG = CriticalVersionLoader.class.getSimpleName();

	public CriticalVersionLoader(Context context) {
		super(context);
	}

	/**
	 * Compares dotted versions part by part, e.g. app "1.2.3" against critical "1.3.0" is true at
	 * the second part. Missing parts count as 0; equal versions and any parse failure give false.
	 */
	private boolean isUpdateRequired(String criticalVer) {
		boolean result = false;
		try {
			Context ctx = getContext();
			String appVer = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			String[] appVerObj = appVer.split("\\.");
			String[] criticalVerObj = criticalVer.split("\\.");

			int len = Math.max(appVerObj.length, criticalVerObj.length);

			for (int i = 0; i < len; i++) {
				int app = i < appVerObj.length ? Integer.valueOf(appVerObj[i]) : 0;
				int critical = i < criticalVerObj.length ? Integer.valueOf(criticalVerObj[i]) : 0;

				if (app < critical) {
					result = true;

					break;
				} else if (app > critical) {
					result = false;

					break;
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public Boolean checkCritical() {
		String json = NetworkHttp.httpGet(ApiUrls.resolve("https://service.example/criticals/a/get/v1"));
		// Stays null if the body is not valid JSON or lacks the expected keys, letting callers
		// tell a failed check from a result of no update.
		Boolean result = null;
		try {
			JSONObject root = new JSONObject(json);

			int criticalFlg = root.getInt("criticalFlg"); // 1 : 強制アップデート
			if (criticalFlg == 1) {
				String criticalVer = root.getString("critical");
				result = isUpdateRequired(criticalVer);
			} else {
				result = false;
			}
		} catch (JSONException e) {}
		
		return result;
	}

	@Override
	public Boolean loadInBackground() {
		return checkCritical();
	}
	
    @Override
    protected void onStartLoading() {
        // Forces a fresh network check every time loading starts; no result is kept across starts.
        forceLoad();
    }
    
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }
    
    @Override
    protected void onReset() {
        super.onReset();
        // Reset also cancels any load still running.
        onStopLoading();
    }
}
