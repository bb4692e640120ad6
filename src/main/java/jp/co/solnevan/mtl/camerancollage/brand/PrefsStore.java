/*
 * Keeps the app's small persistent settings in the default SharedPreferences behind one shared
 * instance: tutorial-shown flags, dialog-shown flags, collage counters, stored identifier strings
 * and a few others. Each setter writes one key and commits at once. Each getter reads the same key
 * with a fixed default, so a setter and its getter must agree on the key string. Callers get the
 * instance from getInstance before any read or write.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

	/**
	 * These strings are the names values are stored under; changing one strands values already
	 * saved under the old name, and the getter falls back to its default.
	 */
	private static final String KEY_NEKOT_WT = "nekot_wt";
	private static final String FIRST_BOOT = "first_boot";
	private static final String NEKOT_NI = "nekot_ni";
	private static final String UUID_KEY = "uuid";
	private static final String KEY_PUSH_MESSAGE = "key_push_message";
	private static final String BUNDLE_BRANDS = "bundle_brands";

	private static final String CES_NEKOT_WT = "ces_nekot_wt";

	private static final String FONT_INITIALIZED = "font_initialized";
	private static final String LAST_COLLAGE_COUNT_TIME = "last_collage_count_time";

	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static PrefsStore instance;

	/**
	 * Every read and write here goes through this single preferences file, the app's default one.
	 */
	private SharedPreferences prefs;

	private static final String KEY_REQUEST_REVIEW_MAKE_COLLAGE_COUNT = "key_request_review_make_collage_count";
	private static final String USER_QUESTANT_MAKE_COLLAGE_COUNT = "questant_make_collage_count";

	private PrefsStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Synchronized so two threads can't both see null and build two instances; the context is used
	 * only on the first call and later arguments are ignored.
	 */
	public static synchronized PrefsStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsStore(context);
		}
		return instance;
	}

	public void setRequestReviewMakeCollageCount(int count) {
		// As in every setter here, commit() writes to storage before returning, and its boolean
		// result is dropped.
		prefs.edit().putInt(KEY_REQUEST_REVIEW_MAKE_COLLAGE_COUNT, count).commit();
	}

	public void setLastCollageCountTime(long millis) {
		prefs.edit().putLong(LAST_COLLAGE_COUNT_TIME, millis).commit();
	}

	public void setNekotWt(String appUniqueId) {
		prefs.edit().putString(KEY_NEKOT_WT, appUniqueId).commit();
	}

	public void setFirstBoot(boolean value) {
		prefs.edit().putBoolean(FIRST_BOOT, value).commit();
	}

	public boolean isFirstBoot() {
		// Defaults to true, so a fresh install reads as first boot until setFirstBoot(false) has
		// been stored.
		return prefs.getBoolean(FIRST_BOOT, true);
	}

	public void setNewUserCollageSave(int value) {
		// This key, like the inline literals for the review-dialog, questant and tutorial flags,
		// is written out in both the setter and the getter, so both copies must change together.
		prefs.edit().putInt("key_new_user_collage_save", value).commit();
	}

	public void setCesNekotWt(String appUniqueId) {
		prefs.edit().putString(CES_NEKOT_WT, appUniqueId).commit();
	}

	public void setFontInitialized(boolean initialized) {
		prefs.edit().putBoolean(FONT_INITIALIZED, initialized).commit();
	}

	public boolean isFontInitialized() {
		return prefs.getBoolean(FONT_INITIALIZED, false);
	}

	public String getNekotWt() {
		// An unset identifier reads back as the empty string.
		return prefs.getString(KEY_NEKOT_WT, "");
	}

	public void setQuestantMakeCollageCount(int count) {
		prefs.edit().putInt(USER_QUESTANT_MAKE_COLLAGE_COUNT, count).commit();

	}

	public void setNekotNi(String value) {
		prefs.edit().putString(NEKOT_NI, value).commit();
	}

	public void setRequestReviewDialogShown(boolean isRead) {
		prefs.edit().putBoolean("key_request_review_dialog_shown", isRead).commit();
	}

	public String getCesNekotWt() {
		return prefs.getString(CES_NEKOT_WT, "");
	}

	public void setUuid(String value) {
		prefs.edit().putString(UUID_KEY, value).commit();
	}

	public void setQuestantShown(boolean shown) {
		prefs.edit().putBoolean("questant_shown", shown).commit();
	}

	public String getNekotNi() {
		return prefs.getString(NEKOT_NI, "");
	}

	public void setBundleBrands(String value) {
		prefs.edit().putString(BUNDLE_BRANDS, value).commit();

	}

	public void setTutorialHomeShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_home_shown", initialized).commit();

	}

	public String getUuid() {
		return prefs.getString(UUID_KEY, "");
	}

	public void setPushMessage(String value) {
		prefs.edit().putString(KEY_PUSH_MESSAGE, value).commit();
	}

	public void setTutorialMenuButtonShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_button_shown", initialized).commit();

	}

	public String getBundleBrands() {
		return prefs.getString(BUNDLE_BRANDS, "");
	}

	public void setTutorialEditMenuShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_edit_menu_shown", initialized).commit();
	}

	public int getRequestReviewMakeCollageCount() {
		// An unset counter reads as 0; BooksFragment compares it against a threshold and shows the
		// review dialog once it reaches 2.
		return prefs.getInt(KEY_REQUEST_REVIEW_MAKE_COLLAGE_COUNT, 0);
	}

	public void setTutorialEditFilterShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_edit_filter_shown", initialized).commit();
	}

	public void setTutorialEditTrimShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_edit_trim_shown", initialized).commit();

	}

	public boolean isRequestReviewDialogShown() {
		return prefs.getBoolean("key_request_review_dialog_shown", false);
	}

	public long getLastCollageCountTime() {
		// -1 marks that no time has been stored yet, apart from any real millisecond value.
		return prefs.getLong(LAST_COLLAGE_COUNT_TIME, -1);
	}

	public void setTutorialGalleryShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_gallery_shown", initialized).commit();
	}

	public String getPushMessage() {
		return prefs.getString(KEY_PUSH_MESSAGE, "");
	}

	public void setTutorialMenuBackgroundLayoutShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_background_layout_shown", initialized).commit();

	}

	public int getNewUserCollageSave() {
		// Defaults to -1, unlike the other counters' 0, so "never set" can be told apart from a
		// stored 0.
		return prefs.getInt("key_new_user_collage_save", -1);
	}

	public void setTutorialMenuDateShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_date_shown", initialized).commit();
	}

	public void setTutorialMenuLabelShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_label_shown", initialized).commit();
	}

	public boolean isQuestantShown() {
		// False until setQuestantShown(true); BooksFragment stores true for non-Japan locales so
		// its survey check is skipped afterwards.
		return prefs.getBoolean("questant_shown", false);
	}

	public int getQuestantMakeCollageCount() {
		return prefs.getInt(USER_QUESTANT_MAKE_COLLAGE_COUNT, 0);
	}

	public void setTutorialMenuLayoutShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_layout_shown", initialized).commit();
	}

	public void setTutorialMenuPhotoShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_menu_photo_shown", initialized).commit();
	}

	public boolean isTutorialHomeShown() {
		// Each tutorial flag defaults to false, meaning that tutorial has not been shown yet.
		return prefs.getBoolean("tutorial_home_shown", false);
	}

	public void setTutorialTapGestureShown(boolean initialized) {
		prefs.edit().putBoolean("tutorial_tap_gesture_shown", initialized).commit();
	}

	public boolean isTutorialMenuButtonShown() {
		return prefs.getBoolean("tutorial_menu_button_shown", false);
	}

	public boolean isTutorialEditMenuShown() {
		return prefs.getBoolean("tutorial_edit_menu_shown", false);
	}

	public boolean isTutorialEditFilterShown() {
		return prefs.getBoolean("tutorial_edit_filter_shown", false);
	}

	public boolean isTutorialEditTrimShown() {
		return prefs.getBoolean("tutorial_edit_trim_shown", false);
	}

	public boolean isTutorialGalleryShown() {
		return prefs.getBoolean("tutorial_gallery_shown", false);
	}

	public boolean isTutorialMenuBackgroundLayoutShown() {
		return prefs.getBoolean("tutorial_menu_background_layout_shown", false);
	}

	public boolean isTutorialMenuDateShown() {
		return prefs.getBoolean("tutorial_menu_date_shown", false);
	}

	public boolean isTutorialMenuLabelShown() {
		return prefs.getBoolean("tutorial_menu_label_shown", false);
	}

	public boolean isTutorialMenuLayoutShown() {
		return prefs.getBoolean("tutorial_menu_layout_shown", false);
	}

	public boolean isTutorialMenuPhotoShown() {
		return prefs.getBoolean("tutorial_menu_photo_shown", false);
	}

	public boolean isTutorialTapGestureShown() {
		return prefs.getBoolean("tutorial_tap_gesture_shown", false);
	}

}
