/*
 * Runs on a worker thread and posts a device token, with the details from DeviceInfo, to the
 * device registration endpoint. It then saves the UUID it sent. Storing it in preferences and in
 * the storage file makes later getUuid calls return that same value.
 */
package jp.co.solnevan.mtl.camerancollage.device;

import java.util.HashMap;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

class DeviceRegistrar implements Runnable {

	private final String deviceToken;

	DeviceRegistrar(final String deviceToken) {
		this.deviceToken = deviceToken;
	}

	@Override
	public void run() {
		// The UUID is read once, so the value posted is the same one stored on success.
		final String uuid = DeviceInfo.getUuid();
		final String locale = DeviceInfo.getLocale();
		final String appVer = DeviceInfo.getAppVersion();
		final String osVer = DeviceInfo.getOsVersion();
		final String diff = DeviceInfo.getUtcOffset();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceToken", deviceToken);
		params.put("uuid", uuid);
		params.put("locale", locale);
		params.put("appVer", appVer);
		params.put("osVer", osVer);
		params.put("utcDiff", diff);
		String result = NetworkHttp.httpPost(ApiUrls.resolve("https://api.service.example/devicesV2/a/add/v1"), params);
		NoOpLogger.logDebug(DeviceInfo.TAG, "gcmPost params:" + params.toString() + " result:" + result);
		// Any non-null response counts as success without its body being inspected. On null,
		// nothing is saved.
		if(result != null) {
			PrefsStore prefsStore = PrefsStore.getInstance(CameranCollage.getContext());
			prefsStore.setUuid(uuid);
			FileUtils.writeString(uuid, StoragePaths.getUuidFilePath());
		}
	}
}
