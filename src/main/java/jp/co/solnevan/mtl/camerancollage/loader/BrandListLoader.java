/*
 * Loads the brand list: fetches JSON from the brands API, merges it into BrandDatabase and returns
 * the database's available entries, so a failed fetch still yields stored data. The result is kept
 * in brands and redelivered on the next start; a new load runs only when nothing is kept or
 * content changed. Entries in an accepted response are created or updated and made visible, and
 * stored entries missing from it are hidden.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.util.JsonUtils;

/**
 * 台紙一覧取得 Loader
 * 
 */
public class BrandListLoader extends AsyncTaskLoader<List<LayerData>> {

	static final String TAG = BrandListLoader.class.getSimpleName();

	private List<LayerData> brands;
	private BrandDatabase brandDatabase;
	/**
	 * Set on the worker when the response is empty; nothing resets it, so it stays true for this
	 * loader.
	 */
	private boolean networkError;

	public BrandListLoader(Context context) {
		super(context);
		brandDatabase = new BrandDatabase(context);
		networkError = false;
	}

	@Override
	public List<LayerData> loadInBackground() {
		return loadBrands();
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		if (brands != null) {
			// If we currently have a result available,
			// deliver it
			// immediately.
			deliverBrands(brands);
		}

		if (takeContentChanged() || brands == null) {
			// If the data has changed since the last time it was
			// loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		super.onStopLoading();
		cancelLoad();

	}

	@Override
	public void deliverResult(List<LayerData> data) {
		deliverBrands(data);
	}

	public void deliverBrands(List<LayerData> data) {
		// Reset empties the kept list in place and drops it, so the next start reloads.
		if (isReset()) {
			// The Loader has been reset; ignore the result and
			// invalidate the data.
			if (brands != null) {
				brands.clear();
				brands = null;
			}
		} else {
			// キャッシュする
			brands = data;

			super.deliverResult(data);
		}
	}

	public boolean isNetworkError() {
		return networkError;
	}

	public List<LayerData> loadBrands() {
		long startTime = System.currentTimeMillis();
		// ネットワークから読み込む
		String response = NetworkHttp.httpGet(ApiUrls.resolve(ApiUrls.BRANDS_URL));
		if (!TextUtils.isEmpty(response)) {
			parseBrands(response);
		} else {
			networkError = true;
		}
		// Returned whether or not parsing succeeded.
		return brandDatabase.getAvailable();
	}

	private void parseBrands(String response) {
		List<LayerData> newList = new ArrayList<LayerData>();
		// Starts as every stored entry; names found in the response are removed, leaving only
		// those to hide.
		List<LayerData> all = brandDatabase.getAll();
		JSONObject json;
		try {
			json = new JSONObject(response);
			// Accepted when "status" and "brands" are present and "error" is null (read as the
			// string "null").
			if (json.has("status") && ("1".equals(json.getString("status")) || json.has("error"))
					&& "null".equals(json.getString("error")) && json.has("brands")) {
				JSONArray jsBrands = json.getJSONArray("brands");
				int imax = jsBrands.length();
				for (int i = 0; i < imax; ++i) {
					JSONObject jsBrand = jsBrands.getJSONObject(i);
					String name = JsonUtils.optString(jsBrand, "keyStr", "");
					// Runs backwards so remove(j) shifts no unchecked index; the break removes one
					// match only, so a duplicate name in the database stays in the list and is
					// hidden.
					for (int j = all.size() - 1; j >= 0; --j) {
						if (all.get(j).getName().equals(name)) {
							all.remove(j);
							break;
						}
					}
					// Reuses the stored row for this key, else starts a new entry named by it.
					LayerData brand = brandDatabase.findByKey(name);
					if (brand == null) {
						brand = new LayerData();
						brand.setName(name);
					}
					// JSON keys land in fields with other names: sortKey to kind, name to tag
					// (defaulting to the key), url to note, version to count (default 1).
					brand.setKind(JsonUtils.optInt(jsBrand, "sortKey", 0));
					brand.setTag(JsonUtils.optString(jsBrand, "name", name));
					brand.setNote(JsonUtils.optString(jsBrand, "url", ""));
					brand.setCount(JsonUtils.optInt(jsBrand, "version", 1));
					brand.setVisible(true);
					brand.setEnabled(true);
					JSONObject resourceInfo = JsonUtils.optJSONObject(jsBrand, "resourceInfo", (JSONObject) null);
					if (resourceInfo != null) {
						JSONArray stampList = JsonUtils.optJSONArray(resourceInfo, "stampList", (JSONArray) null);
						// Each list is stored as its JSON text, or as empty text when absent; e.g.
						// a stampList of ["a","b"] is stored as the text ["a","b"].
						brand.setGrid1FromText(stampList != null ? stampList.toString() : "");
						brand.setLabel(JsonUtils.optString(resourceInfo, "stampUrl", ""));
						JSONArray frameList = JsonUtils.optJSONArray(resourceInfo, "frameList", (JSONArray) null);
						brand.setGrid2FromText(frameList != null ? frameList.toString() : "");
						brand.setText1(JsonUtils.optString(resourceInfo, "frameUrl", ""));
						JSONArray bgList = JsonUtils.optJSONArray(resourceInfo, "bgList", (JSONArray) null);
						brand.setGrid3FromText(bgList != null ? bgList.toString() : "");
						brand.setText2(JsonUtils.optString(resourceInfo, "bgUrl", ""));
						JSONArray labelList = JsonUtils.optJSONArray(resourceInfo, "labelList", (JSONArray) null);
						brand.setGrid4FromText(labelList != null ? labelList.toString() : "");
						brand.setText3(JsonUtils.optString(resourceInfo, "labelUrl", ""));
						JSONArray templateList = JsonUtils.optJSONArray(resourceInfo, "templateList", (JSONArray) null);
						brand.setGrid5FromText(templateList != null ? templateList.toString() : "");
						brand.setText4(JsonUtils.optString(resourceInfo, "templateUrl", ""));
					}
					// Saved one at a time, so a JSONException partway through leaves earlier
					// brands saved and skips the hiding pass.
					brandDatabase.save(brand);
					newList.add(brand);
				}
				// 既にDBに存在するが今回の更新で存在しなくなったものを選択対象から外す。
				for (LayerData brand : all) {
					brand.setVisible(false);
					brandDatabase.save(brand);
				}
			}
		} catch (JSONException e) {
		}
	}

}
