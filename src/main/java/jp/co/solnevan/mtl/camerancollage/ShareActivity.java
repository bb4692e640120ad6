/*
 * Shows a stored collage, looked up through the "id" extra, in a ShareFragment and sends it to
 * Twitter, Facebook, mail, LINE, Instagram, the gallery or any ACTION_SEND receiver. Most targets
 * first write a temporary "share.png" into the album directory with saveShareImage and pass that
 * path on; the gallery target copies the original file under a timestamped name instead. The busy
 * flag lets only one share action run at a time: the handlers set it, and it is cleared by dialog
 * callbacks, chooser dismissal, ready mail intents and task cancellation in onPause. The Facebook
 * session callback is attached in onStart and detached in onStop, and onActivityResult sends
 * request 999 to the Twitter flow and every other request to the Facebook session.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.MailChooserDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.MailChooserListener;
import jp.co.solnevan.mtl.camerancollage.fragment.ShareFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.ShareTargetListener;
import jp.co.solnevan.mtl.camerancollage.fragment.DialogCallback;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.network.NetworkUtil;
import jp.co.solnevan.mtl.camerancollage.share.FacebookPermissions;
import jp.co.solnevan.mtl.camerancollage.share.InstagramShare;
import jp.co.solnevan.mtl.camerancollage.share.LineShare;
import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

import twitter4j.Twitter;

public class ShareActivity extends FragmentActivity implements MailChooserListener, ShareTargetListener, DialogCallback {
	
	static final String TAG = ShareActivity.class.getSimpleName();

	/**
	 * Passed to every Facebook session open request and attached to or detached from the active
	 * session in onStart and onStop.
	 */
	private FacebookSessionCallback sessionCallback = new FacebookSessionCallback(this);

	/**
	 * Analytics label taken from the "from" extra; onCreate falls back to "share" when it is null
	 * or empty.
	 */
	String fromScreen;


	ShareFragment shareEditFragment;
	CollageStore itemDao;
	String itemTitle;
	private long itemId;
	private String imagePath;

	private ShareTask saveTask;
	/**
	 * Guard shared by the share handlers: each one returns early while it is true, so the path
	 * that set it must clear it again.
	 */
	boolean busy;
	boolean pendingSessionOpen;
	/**
	 * Also acts as the Facebook toggle state: onShareOk treats it as Facebook being selected, and
	 * onFacebookSelected unchecks when it is already true.
	 */
	boolean publishPermissionGranted;
	/**
	 * Twitter toggle state; onShareOk accepts a share with Twitter only, Facebook only, or both.
	 */
	boolean twitterSelected;
	boolean resumed;

	/**
	 * Always rewrites the single "share.png", so each call replaces the file the last caller got;
	 * returns null when decoding, compression or file creation fails.
	 */
	private String saveShareImage(boolean fillWhite) {
		
		File dir = StoragePaths.getAlbumDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File f = new File(dir, "share.png");
		if (f.exists()) {
			f.delete();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			Bitmap lowQuality = BitmapFactory.decodeFile(imagePath);
			
			if (lowQuality == null) {
				return null;
			}
			
			int w = lowQuality.getWidth();
			int h = lowQuality.getHeight();
			
			// Only portrait images are padded, onto a white square as tall as the image and
			// centred horizontally: a 600x800 image becomes 800x800 drawn at x=(800-600)*0.5=100.
			// Landscape and square images are saved unchanged.
			if (fillWhite && h > w) {
				Bitmap square = Bitmap.createBitmap(h, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(square);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(lowQuality, (int) ((h - w) * 0.5), 0, null);
				BitmapUtils.recycleOldBitmap(lowQuality, square);
				lowQuality = square;
			}
			
			boolean ok = lowQuality.compress(Bitmap.CompressFormat.PNG, 100, out);
			BitmapUtils.recycleBitmap(lowQuality);
			lowQuality = null;
			if (ok && f.exists()) {
				return f.getAbsolutePath();
			}
			
		} catch (Exception e) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	private void deleteFromAlbumDir(String name) {
		File dir = StoragePaths.getAlbumDir();
		File f = new File(dir, name);
		if (f.exists()) {
			f.delete();
		}
	}

	private void postToTwitter(Twitter twitter) {
		
		busy = true;
		TwitterShare.checkTwitterSession(this, twitter, new TwitterShareCallback(this));
	}

	/**
	 * Copies the collage file byte for byte in 4096-byte chunks and reports success only when the
	 * copy exists and its length matches the source; any IOException or mismatch gives null.
	 */
	private String copyToGallery(String name) {
		
		File dir = StoragePaths.getAlbumDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File desFile = new File(dir, name);
		if (desFile.exists()) {
			desFile.delete();
		}
		
		File srcFile = new File(imagePath);
		FileInputStream is = null;
		FileOutputStream os = null;
		
		try {
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(desFile);
			
	        byte[] buffer = new byte[4096];
	        for (int len; (len = is.read(buffer)) != -1;) {
	            os.write(buffer, 0, len);
	        }
	        
	        if (desFile.exists() && srcFile.length() == desFile.length()) {
	        	return desFile.getAbsolutePath();
	        }
	        
		} catch (IOException e) {
			
		} finally {
			if (is != null) { try {is.close(); } catch (IOException e) { } }
			if (os != null) { try {os.close(); } catch (IOException e) { } }
		}
		
		return null;
	}
	
	private void deleteShareImage() {
		deleteFromAlbumDir("share.png");
	}

	/**
	 * The message depends on whether external storage is usable: a write failure on a usable card,
	 * otherwise a not-mounted message.
	 */
	private void showSaveError() {
		
		boolean mounted = StoragePaths.isExternalStorageUsable();
		AlertDialogFragment
						.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE_L,
								0, getString(mounted ? R.string.error_sdcard_write_failed : R.string.error_sdcard_not_mounted ),
								getString(R.string.ok), "")
						.show(getSupportFragmentManager(),
								AlertDialogFragment.TAG);
	}

	/**
	 * Checks run in order: a share target must be chosen, the network must be up, and the Twitter
	 * text length must fit, before the image is saved and a ShareTask is started.
	 */
	@Override
	public void onShareOk() {

		if (busy) {
			return;
		}
		busy = true;

		// The alerts use code 0, which has no case in onPositiveClick and so falls through to its
		// busy reset.
		if (!twitterSelected && !publishPermissionGranted) {
			AlertDialogFragment
							.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
									0,
									getString(R.string.select_share_target),
									getString(R.string.ok), "")
							.show(getSupportFragmentManager(),
									AlertDialogFragment.TAG);
			return;
		}

		// ネットワークの状態をチェック
		if (!NetworkUtil.isNetworkAvailable()) {
			AlertDialogFragment
							.newInstance(
									AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
									0,
									getString(R.string.dialog_message_error_no_net_connection),
									getString(R.string.ok), "")
							.show(getSupportFragmentManager(),
									AlertDialogFragment.TAG);
			return;
		}

		String inputText = shareEditFragment.getInputText();
		if (!TextUtils.isEmpty(inputText) && twitterSelected) {
			
			// メッセージ+半角スペース+追加ワード>117は不可
			int max = 117;
			// The user's text, one space and the fixed Twitter message together may be at most 117
			// characters: 100 typed characters plus a 20-character message gives 100+1+20=121,
			// which is rejected.
			String text = inputText + " " + getString(R.string.twitter_share_message);
			int size = text.length();
			
			if (size > max) {
				AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE_L, 0,
						getString(R.string.dialog_message_twitter_char_limit_over),
						getString(R.string.ok), "").show(getSupportFragmentManager(),
						AlertDialogFragment.TAG);
				return;
			}
		}

		// This local path shadows the imagePath field, so ShareTask gets the temporary PNG, not
		// the stored collage file.
		String imagePath = saveShareImage(false);
		if (imagePath == null) {
			showSaveError();

		} else {
			saveTask = new ShareTask(this, imagePath, inputText);
			saveTask.execute();
		}
	}

	/**
	 * Code 101 finishes with result code 2; codes 102 and 103 come from the LINE and Instagram
	 * confirm dialogs; any other code, such as 100 from the gallery notice, only clears busy.
	 */
	@Override
	public void onPositiveClick(int code) {

		switch (code) {
		case 101:
			setResult(2);
			finish();
			break;

		case 102: {
			AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager()
					.findFragmentByTag(AlertDialogFragment.TAG);
			fragment.dismiss();
			// LINEに送る
			String imagePath = saveShareImage(false);
			if (imagePath == null) {
				showSaveError();
				return;
			}
			Uri uri = Uri.parse(LineShare.buildImageUri(imagePath));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			GaEventSender.sendEvent(fromScreen, "share", "line", null);
			break;

		}

		case 103: {
			AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager()
					.findFragmentByTag(AlertDialogFragment.TAG);
			fragment.dismiss();
			// Instagramに送る
			String imagePath = saveShareImage(true);
			if (imagePath == null) {
				showSaveError();
				return;
			}
			startActivity(InstagramShare.createShareIntent(imagePath));
			GaEventSender.sendEvent(fromScreen, "share", "instagram", null);
			break;

		}

		}

		busy = false;
	}

	/**
	 * Called when the mail chooser has built its intent; busy is cleared and the chooser dismissed
	 * even when the intent is null, and a missing mail app is ignored without an analytics event.
	 */
	@Override
	public void onShareIntentReady(Intent shareIntent) {
		busy = false;

		MailChooserDialogFragment dialog = (MailChooserDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(MailChooserDialogFragment.TAG);
		dialog.dismiss();
	
		if (shareIntent != null) {
			try {
				startActivity(shareIntent);
				GaEventSender.sendEvent(fromScreen, "share", "email", null);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	/**
	 * Works as a toggle: a second selection after permission was granted only unchecks Facebook.
	 * There is no busy check, so it can run while another share is in progress.
	 */
	@Override
	public void onFacebookSelected() {
		if (publishPermissionGranted) {
			publishPermissionGranted = false;
			shareEditFragment.setFacebookChecked(false);
			return;
		}

		if (!NetworkUtil.isNetworkAvailable()) {
			AlertDialogFragment
							.newInstance(
									AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
									0,
									getString(R.string.dialog_message_error_no_net_connection),
									getString(R.string.ok), "")
							.show(getSupportFragmentManager(),
									AlertDialogFragment.TAG);
			return;
		}
		
		// A closed session cannot be reopened, so a fresh Session replaces it; the result is made
		// the active session before any open or permission request.
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isClosed()) {
				session = new Session(this);
			}
		} else {
			session = new Session(this);
		}

		Session.setActiveSession(session);
		// An opened session is checked only for publish permission, which is requested if missing;
		// an unopened one is opened either through openActiveSession or directly for publishing,
		// depending on FacebookPermissions.isAvailable.
		if (session.isOpened()) {
			if (FacebookPermissions.hasPublishPermission(session)) {
				shareEditFragment.setFacebookChecked(true);
				publishPermissionGranted = true;
			} else {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this,
								"publish_actions"));
			}

		} else if (FacebookPermissions.isAvailable(getApplicationContext())) {
			Session.openActiveSession(this, true, sessionCallback);
			pendingSessionOpen = true;

		} else {
			Session.OpenRequest openRequest = new Session.OpenRequest(this)
					.setCallback(sessionCallback);
			openRequest.setPermissions("publish_actions");
			session.openForPublish(openRequest);
		}
	}
	

	@Override
	public void onNegativeClick(int code) {

		busy = false;
	}
	
	/**
	 * Turning Twitter off needs no network; turning it on checks the network and hands the
	 * authenticated client to postToTwitter, which sets busy until TwitterShareCallback reports
	 * back.
	 */
	@Override
	public void onTwitterSelected() {
		
		if (busy) {
			return;
		}

		if (twitterSelected) {
			twitterSelected = false;
			shareEditFragment.setTwitterChecked(false);

		} else {
			// ネットワークの状態をチェック
			if (!NetworkUtil.isNetworkAvailable()) {
				AlertDialogFragment
						.newInstance(
								AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
								0,
								getString(R.string.dialog_message_error_no_net_connection),
								getString(R.string.ok), "")
						.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
				return;
			}
			postToTwitter(TwitterShare.getAuthenticatedTwitter());
		}
	}
	
	@Override
	public void onCancel(int code) {
		
		busy = false;
	}

	@Override
	public void onGallerySelected() {
		
		if (busy) {
			return;
		}
		busy = true;
        Date d = new Date();
		// The name is "camerancollage" followed by year_month_day_hourminutesecond and ".jpg";
		// Locale.US keeps the digits ASCII whatever the device language is.
		String dest = copyToGallery("camerancollage" + new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.US).format(d) + ".jpg");
		
		if (dest == null) {
			showSaveError();
			
		} else {
			Uri uri = Uri.fromFile(new File(dest));
			// The media scanner broadcast lets the copied file show up in gallery apps without
			// waiting for a rescan.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			
			// Code 100 has no case in onPositiveClick, so confirming this notice only clears busy.
			AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE, 100, getString(R.string.save_to_gallery_done),
        			getString(R.string.ok), "")
        				.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
			GaEventSender.sendEvent(fromScreen, "save_to_cameraroll", "", null);
		}
	}

	/**
	 * busy stays set while the mail chooser is open and is cleared by onShareIntentReady or
	 * onChooserDismissed.
	 */
	@Override
	public void onMailSelected() {
		
		if (busy) {
			return;
		}
		busy = true;

		String imagePath = saveShareImage(false);
		if (imagePath == null) {
			showSaveError();

		} else {
			MailChooserDialogFragment
							.newInstance(imagePath)
							.show(getSupportFragmentManager(),
									MailChooserDialogFragment.TAG);
		}
	}

	@Override
	public void onLineSelected() {

		if (busy) {
			return;
		}
		busy = true;

		// When the app is not installed, busy is cleared at once; otherwise the confirm dialog's
		// code 102 leads to the actual send in onPositiveClick.
		if (!LineShare.isInstalled(getApplicationContext())) {
			busy = false;
			Toast.makeText(getApplicationContext(), R.string.app_not_found,
					Toast.LENGTH_SHORT).show();

		} else {
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 102,
							getString(R.string.confirm_open_line),
							getString(R.string.ok),
							getString(R.string.cancel))
					.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
		}
	}

	@Override
	public void onInstagramSelected() {

		if (busy) {
			return;
		}
		busy = true;

		// Same pattern as LINE, with code 103 routing to the Instagram case of onPositiveClick.
		if (!InstagramShare.isInstalled(getApplicationContext())) {
			busy = false;
			Toast.makeText(getApplicationContext(), R.string.app_not_found,
					Toast.LENGTH_SHORT).show();

		} else {
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 103,
							getString(R.string.confirm_open_instagram),
							getString(R.string.ok),
							getString(R.string.cancel))
					.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
		}
	}

	/**
	 * The whole exchange is synchronous, so busy is cleared on every path before returning,
	 * whether startActivity succeeds or finds no receiver.
	 */
	@Override
	public void onOtherSelected() {
		
		if (busy) {
			return;
		}
		busy = true;

		String imagePath = saveShareImage(false);
		if (imagePath == null) {
			showSaveError();
			busy = false;

		} else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));

			try {
				startActivity(shareIntent);
				GaEventSender.sendEvent(fromScreen, "share", "other", null);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.app_not_found, Toast.LENGTH_SHORT)
						.show();
			}
			busy = false;
		}
	}
	

	@Override
	public void onChooserDismissed() {
		busy = false;
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// 999 is the request code of the Twitter authorisation screen: success retries
		// postToTwitter with the newly authenticated client, and result code 2 shows an error.
		// Every other request is assumed to belong to the Facebook SDK and is forwarded to the
		// active session so login and permission requests can complete.
		if (requestCode == 999) {
			switch (resultCode) {
			case RESULT_OK:
				postToTwitter(TwitterShare.getAuthenticatedTwitter());
				break;
				
			case 2:
				AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
						0, getString(R.string.dialog_message_error),
						getString(R.string.ok), "").show(getSupportFragmentManager(),
						AlertDialogFragment.TAG);
				break;

			}
		} else {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A back press is ignored while a share action is busy.
		if (busy) {

		} else {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count == 0) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// インテントからデータを取得
		Intent intent = getIntent();
		// The activity cannot work without a collage, so a missing "id" extra or an id with no
		// stored record finishes it at once.
		if (intent == null || !intent.hasExtra("id")) {
			finish();
			return;
		}

		
		// idをもとにデータの存在を確認
		this.itemId = intent.getLongExtra("id", -1);
		itemDao = new CollageStore(getApplicationContext());
		ProjectInfo info = itemDao.getCollageRecord(itemId);
		if (info == null) {
			finish();
			return;
		}
		
		fromScreen = intent.getStringExtra("from");
		if (fromScreen == null || fromScreen.isEmpty()) {
			fromScreen = "share";
		}
		
		EasyTracker.getInstance().activityStart(this);
		

		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("from_screen_name", fromScreen);
		MixpanelTracker.getInstance().track("active_screen_share", eventParams);
		

		itemTitle = info.getName();
		imagePath = CollageStore.getCollageImagePath(itemId);
		
		shareEditFragment = ShareFragment.newInstance(imagePath);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_content, shareEditFragment).commit();
		// Removes any "share.png" left from earlier, so the first share action always writes a
		// fresh copy.
		deleteShareImage();
		
		
		// A nonzero "extra_errno" reports an earlier low-quality save problem: 4 selects the
		// out-of-memory message and event, and any other nonzero value selects the generic one.
		// The dialog cannot be cancelled and needs the OK button to close.
		int errno = intent.getIntExtra("extra_errno", 0);
		if (errno != 0) {
			
			String message;
			
			if (errno == 4) {
				message = getString(R.string.dialog_message_collage_save_lowquality_out_of_memory);
				GaEventSender.sendEvent(
						"error", 
						"save_lowquality_outofmemory", 
						DeviceInfo.describeDevice(), 
						null);
			} else {
				message = getString(R.string.dialog_message_collage_save_lowquality_error);
				GaEventSender.sendEvent(
						"error", 
						"save_lowquality_error", 
						DeviceInfo.describeDevice(), 
						null);
			}
			
			new AlertDialog.Builder(this)
            	.setMessage(message)
            	.setPositiveButton(R.string.ok, null)
            	.setCancelable(false)
            	.create()
            	.show();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		ClickGuard.release(findViewById(R.id.activity_root));
		System.gc();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		resumed = false;
		// A running ShareTask is cancelled when the activity leaves the foreground and busy is
		// cleared with it, so share actions work again after resuming.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
			busy = false;
		}
	}
	
	@Override
	protected void onResume() {
		
		resumed = true;
		super.onResume();
		
		// A loading dialog left over from before the pause is removed so it does not stay on
		// screen after the task was cancelled.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				LoadingDialogFragment.TAG);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Paired with onStop, so the callback gets session changes only while the activity is
		// visible and is not registered twice.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(sessionCallback);
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(sessionCallback);
		}
	}
}
