/*
 * Supplies device and app details for registration, all read through the application context: a
 * UUID, the locale, the app and OS versions and the UTC offset. postDeviceToken sends them from a
 * background thread through DeviceRegistrar.
 */
package jp.co.solnevan.mtl.camerancollage.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.TimeZone;
import java.util.UUID;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

public class DeviceInfo {
	static final String TAG = DeviceInfo.class.getSimpleName();

	public static String getUuid() {
		PrefsStore prefsStore = PrefsStore.getInstance(CameranCollage.getContext());
		String settingPrefs = prefsStore.getUuid();
		NoOpLogger.logDebug(TAG, "settingUUID:" + settingPrefs);

		// The UUID comes from preferences first, then from a file on storage. A random UUID is
		// only returned, not saved, so each call before a successful registration can get a
		// different value.
		if (!TextUtils.isEmpty(settingPrefs)) {
			return settingPrefs;
		}

		String uuidFilePath = StoragePaths.getUuidFilePath();
		String sdUUID = FileUtils.readFileText(uuidFilePath);
		NoOpLogger.logDebug(TAG, "sdUUID:" + sdUUID);

		if (!TextUtils.isEmpty(sdUUID)) {
			return sdUUID;
		}

		final String randomUUID = UUID.randomUUID().toString();
		NoOpLogger.logDebug(TAG, "randomUUID:" + randomUUID);
		return randomUUID;
	}

	public static void postDeviceToken(final String deviceToken) {
		// A new thread is started for each call, and the method returns at once.
		new Thread(new DeviceRegistrar(deviceToken)).start();
	}

	public static String getLocale() {
		Context c = CameranCollage.getContext();
		return c.getResources().getConfiguration().locale.toString();
	}

	public static String getAppVersion() {
		Context c = CameranCollage.getContext();
		PackageManager packageManager = c.getPackageManager();
		String packageName = c.getPackageName();
		// An empty string is returned if the package info cannot be read.
		String version = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			version = packageInfo.versionName;
		} catch (Exception ignore) {
		}
		return version;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUtcOffset() {
		// The raw offset is in milliseconds and ignores daylight saving: a zone nine hours ahead
		// gives "32400000".
		return String.valueOf(TimeZone.getDefault().getRawOffset());
	}
}
