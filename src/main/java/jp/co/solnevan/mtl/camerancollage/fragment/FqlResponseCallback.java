/*
 * Parses the FQL response into PhotoItem entries and appends them to the PhotoListResult shared
 * with FacebookPhotoLoadTask. A response error is flagged only when the session is no longer open.
 * Otherwise rows are read from the "data" array; a parse failure keeps the rows added before it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.solnevan.mtl.camerancollage.photopicker.PhotoItem;

class FqlResponseCallback implements Request.Callback {
	
	final FacebookPhotoLoadTask task;
	private final PhotoListResult result;
	
	FqlResponseCallback(FacebookPhotoLoadTask task, PhotoListResult result) {
		super();
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void onCompleted(Response response) {
		GraphObject object = response.getGraphObject();
		// An error while the session is still open is not flagged, so the task reports an empty
		// list instead of reopening the session.
		if (response.getError() != null && !task.session.isOpened()) {
			result.error = true;
		} else {
			if (object != null) {
				try {
					JSONObject jobj = object.getInnerJSONObject();
					JSONArray array = jobj.getJSONArray("data");
					for (int idx = 0; idx < array.length(); ++idx) {
						JSONObject obj = array.getJSONObject(idx);
						// Rows missing either URL are skipped. The small URL goes into path and
						// the big one into largePath.
						if (obj.has("src")) {
							if (obj.has("src_big")) {
								PhotoItem item = new PhotoItem();
								item.path = obj.getString("src");
								item.largePath = obj.getString("src_big");
								result.photos.add(item);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
