/*
 * Syncs font records: calls FontStore.installFonts once, guarded by a preference flag, then
 * fetches the font list and stores entries whose key is new. It then downloads a PNG for each
 * stored font not marked downloaded. Every start forces a fresh load, with no kept result. Returns
 * Boolean true after an accepted response, and null when the response is empty, not accepted or
 * fails to parse.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.solnevan.mtl.camerancollage.brand.FontStore;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

public class FontListLoader extends AsyncTaskLoader<Object> {
	
	public FontListLoader(Context context) {
		super(context);
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		Boolean ret = loadFonts();
		return ret;
	}
	
	public Boolean loadFonts() {
		Context context = getContext();
        PrefsStore prefs = PrefsStore.getInstance(context);
        if (!prefs.isFontInitialized()) {
            FontStore.installFonts(context);
            prefs.setFontInitialized(true);
        }
		String response = NetworkHttp.httpGet(ApiUrls.resolve("https://api.photo-app.example/fonts/get/v1"));
		if (TextUtils.isEmpty(response))
			return null;
		Boolean ret = null;
		try {
			JSONObject json = new JSONObject(response);
			// Accepted when "status" is "1" or an "error" key is present.
			if (json.has("status") && ("1".equals(json.getString("status")) || json.has("error"))) {
				// With status "1" but no "error" key, getString throws and the result becomes
				// null.
				if ("null".equals(json.getString("error")) && json.has("fonts")) {
					
					FontStore fontStore = new FontStore(context);
					
					// Store
					JSONArray list = json.getJSONArray("fonts");
					int size = list.length();
					for (int i = 0; i < size; ++i) {
						JSONObject font = list.getJSONObject(i);
						String name = font.has("keyStr") ? font.getString("keyStr") : "";
						// Skip fonts that are already stored.
						if (fontStore.getFontByKey(name) != null) {
							continue;
						}
						BrandInfo info = new BrandInfo();
						info.setKeyStr(name);
						// JSON keys land in fields with other names: name to url, url to stampUrl,
						// type to name, timestamp to stampList.
						info.setSortKey(font.has("sortKey") ? font.getInt("sortKey") : 0);
						info.setUrl(font.has("name") ? font.getString("name") : "");
						// stampUrl is the base URL
						info.setStampUrl(font.has("url") ? font.getString("url") : "");
						info.setName(font.has("type") ? font.getString("type"): "");
						info.setStampList(font.has("timestamp") ? font.getString("timestamp") : "0000-00-00 00:00:00");
						info.setAvailable(true);
						info.setChangeAsset(false);
						info.setDownloaded(false);
						fontStore.saveFont(info);
					}
					
					// Download
					List<BrandInfo> fonts = fontStore.getAllFonts();
					String fontsRoot = context.getFilesDir() + "/fonts/";
					File dir = new File(fontsRoot);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					for (BrandInfo font : fonts) {
						if (font.isDownloaded())
							continue;
						File file = new File(fontsRoot, font.getKeyStr() + ".png");
						// A key whose path resolves outside the fonts directory, e.g. one
						// containing "..", gets no download.
						if (!isInsideDir(dir, file))
							continue;
						// Try the 720 image first, fall back to the normal one
						if (!file.exists()
								&& (!NetworkHttp.downloadFile(font.getStampUrl() + "image_720.png", file) || !file.exists())) {
							NetworkHttp.downloadFile(font.getStampUrl() + "image.png", file);
						}
					}
					
					ret = true;
					
				}
			}
		} catch (JSONException e) {
			ret = null;
		}
		return ret;
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve ".." and links; the trailing separator stops a sibling such
			// as fonts2 from matching the fonts prefix. An IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
}
