/*
 * Lists photo sources and turns a tapped row into an action: a gallery or folder picker pushed
 * onto the overlay, a Facebook login and photo load, an outside image app, or the camera. Rows
 * come from a loader started in onCreateView behind a loading dialog. Camera and outside-app
 * results come back through onActivityResult as file paths, which go to
 * PhotoPickerActivity.returnPickedUris. Facebook state is shared through the active Session:
 * facebookCallback is registered in onStart and removed in onStop. facebookPending blocks
 * loadFacebookPhotos and decides whether onResume removes the loading dialog.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.PhotoPickerActivity;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.photopicker.MediaCursorAdapter;
import jp.co.solnevan.mtl.camerancollage.share.FacebookPermissions;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoSourceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = PhotoSourceFragment.class.getSimpleName();

	PhotoSourceAdapter adapter;
	SessionStatusCallback facebookCallback = new SessionStatusCallback(this);
	/**
	 * While true, loadFacebookPhotos starts nothing; onResume clears it once it has removed the
	 * loading dialog.
	 */
	boolean  facebookPending;

	private FacebookPhotoLoadTask facebookTask;
	private ListView listView;

	LoaderManager.LoaderCallbacks<List<PhotoSourceItem>> loaderCallbacks = new CameraRollLoaderCallbacks(this);

	/**
	 * Returns "" for a null URI but null when no path can be found, so callers may see either.
	 */
	@SuppressLint("NewApi")
	public static String getPathFromUri(Uri uri) {
		if (uri == null) {
			return "";
		}

		Context context = CameranCollage.getAppContext();
		String urlPath = null;

		boolean isKitKatOrNewer = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		// A document URI not from the media provider, or whose id does not split into exactly two
		// parts, leaves urlPath null and never falls through to the content or file branches.
		if (isKitKatOrNewer && DocumentsContract.isDocumentUri(context, uri)) {
			// Document Provider (KitKat, API 19)
			String docId = DocumentsContract.getDocumentId(uri);
			// Media provider document ids look like "image:42"; the part after the colon is used
			// as the MediaStore _id. Documents from other providers give no path.
			String[] split = docId.split(":");
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String selection = "_id=?";
				String[] selectionArgs = new String[] { split[1] };
				urlPath = queryDataColumn(contentUri, selection, selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// MediaStore
			urlPath = queryDataColumn(uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// Other File
			urlPath = uri.getPath();
		}

		return urlPath;
	}

	/**
	 * Returns the data column of the first matching row, or null when the resolver gives no cursor
	 * or the cursor is empty.
	 */
	public static String queryDataColumn(Uri contentUri, String selection, String[] selectionArgs) {
		Context context = CameranCollage.getAppContext();
		Cursor cursor = null;
		String columnName = MediaStore.Images.Media.DATA;
		String[] projection = { columnName };
		try {
			cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(columnName);
				return cursor.getString(column_index);
			}
		} finally {
			// Runs on every exit from the try, including its early returns, so the cursor is
			// always closed.
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Keeps the task in facebookTask so onPause can cancel it.
	 */
	void loadFacebookPhotos(Session session) {
		if (!facebookPending) {
			facebookTask = new FacebookPhotoLoadTask(this, session);
			facebookTask.execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded to the active Facebook session first, so results of login and permission
		// screens started by Session requests reach it before the request-code switch.
		Session sess = Session.getActiveSession();
		if (sess != null) {
			sess.onActivityResult(getActivity(), requestCode, resultCode, data);
		}

		switch (requestCode) {
		// Codes 10 and 11 match the startActivityForResult calls in onClick and onItemClick.
		case 10: // Camera
			if (resultCode == Activity.RESULT_OK) {
				// onClick deletes the temp file before launching the camera, so if getTempFile
				// gives the same path, an existing file is the new capture.
				File file = StoragePaths.getTempFile();

				if (file.exists()) {
					Activity a = getActivity();
					if (a != null && a instanceof PhotoPickerActivity) {
						PhotoPickerActivity targetActivity = (PhotoPickerActivity) a;
						String[] pickedUris = new String[] { file.getAbsolutePath() };
						targetActivity.returnPickedUris(pickedUris);
					}
				}
			}
			break;

		case 11: // Other source
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String picturePath = getPathFromUri(uri);
					Activity a = getActivity();

					// A null path sends nothing back; the activity must still be attached and be a
					// PhotoPickerActivity.
					if (picturePath != null && a != null && a instanceof PhotoPickerActivity) {
						PhotoPickerActivity targetActivity = (PhotoPickerActivity) a;
						String[] pickedUris = new String[] { picturePath };
						targetActivity.returnPickedUris(pickedUris);
					}
				}
			}
			break;
		}

	}

	public void onClick(View v) {
		if (!ClickGuard.canClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		case R.id.btn_photo_camera:
			// Call the camera
			// GA
			EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
			GaEventSender.sendEvent("canvas_photo", "add_by_taking_picture", "", null);

			// The old temp file is removed before its URI is passed as EXTRA_OUTPUT, so the file
			// checked in onActivityResult comes from this capture.
			File tempFile = StoragePaths.getTempFile();
			if (tempFile.exists()) {
				tempFile.delete();
			}

			Uri uri = Uri.fromFile(tempFile);
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			try {
				startActivityForResult(intent, 10);
			} catch (Exception e) {
				// Failure to launch is ignored
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate rather than onCreateView, so the same adapter serves every view this
		// fragment instance creates.
		adapter = new PhotoSourceAdapter(getActivity().getApplicationContext());
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim;
		int animResId;

		// Opening slides the entering fragment in from the right and the leaving one out to the
		// left; closing reverses both. Other transits use the default.
		switch (transit) {
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
			animResId = (enter ? R.anim.right_in : R.anim.left_out);
			anim = AnimationUtils.loadAnimation(getActivity(), animResId);
			break;

		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
			animResId = (enter ? R.anim.left_in : R.anim.right_out);
			anim = AnimationUtils.loadAnimation(getActivity(), animResId);
			break;

		default:
			anim = super.onCreateAnimation(transit, enter, nextAnim);
			break;
		}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_source, container, false);

		// Hidden here and given no listener, so the btn_back case in onClick is not reached from
		// this view.
		v.findViewById(R.id.btn_back).setVisibility(View.GONE);
		v.findViewById(R.id.btn_photo_camera).setOnClickListener(this);

		listView = (ListView) v.findViewById(R.id.listview);

		// List footer
		View footer = inflater.inflate(R.layout.list_footer_photo_source, container, false);
		// The footer is added before setAdapter, as older ListView versions require; its row sits
		// at adapter.getCount(), which onItemClick checks.
		listView.addFooterView(footer);

		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(this);

		LoadingDialogFragment f =
				(LoadingDialogFragment) getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
		// Shown only if the child manager holds no dialog under the tag, so recreating the view
		// does not stack a second one.
		if (f == null) {
			f = LoadingDialogFragment.newInstance();
			f.setCancelable(false);
			f.show(getChildFragmentManager(), LoadingDialogFragment.TAG);
		}

		// Loader id 1 reuses an existing loader and its data when present, otherwise it is created
		// through CameraRollLoaderCallbacks.
		getLoaderManager().initLoader(1, null, loaderCallbacks);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!ClickGuard.canClick()) {
			return;
		}
		if (getActivity() instanceof PhotoPickerActivity) {
			PhotoPickerActivity targetActivity = (PhotoPickerActivity) getActivity();
			int pickerMode = targetActivity.getPickMode();

			// Taps on the footer row fall at or past adapter.getCount() and are ignored.
			if (position >= adapter.getCount()) {
				return;
			}

			// Ignore while another fragment is on the back stack
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				return;
			}

			PhotoSourceItem item = adapter.getItemAt(position);

			// Type 1 opens the whole gallery, 10 a folder, 2 Facebook and 3 an outside app; any
			// other type does nothing.
			if (item.getType() == 1) {
				// CameraRoll source
				PhotoPickerFragment f = PhotoPickerFragment.newInstance(pickerMode, getString(R.string.gallery));
				MediaCursorAdapter source = new MediaCursorAdapter(getActivity().getApplicationContext());
				f.setPhotoSource(source);
				getFragmentManager().beginTransaction()
						.replace(R.id.fragment_overlay, f)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack("")
						.commit();

				// GA
				EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
				GaEventSender.sendEvent("canvas_photo", "add_from_cameraroll", "", null);
			} else if (item.getType() == 10) {
				// Media set source
				PhotoPickerFragment f = PhotoPickerFragment.newInstance(pickerMode, item.getName());
				// Limits the gallery to paths starting with the item's path, with single quotes
				// doubled for SQL: a path /sdcard/it's/ becomes _data LIKE '/sdcard/it''s/%'.
				MediaCursorAdapter source = new MediaCursorAdapter(getActivity().getApplicationContext(), MediaStore.Images.Media.DATA + " LIKE '" + String.valueOf(item.getPath()).replace("'", "''") + "%'");
				f.setPhotoSource(source);
				getFragmentManager().beginTransaction()
						.replace(R.id.fragment_overlay, f)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack("")
						.commit();
			} else if (item.getType() == 2) {
				// GA
				EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
				GaEventSender.sendEvent("canvas_photo", "add_from_facebook", "", null);

				Session session = Session.getActiveSession();

				// A missing or closed session is replaced by a new one, which is made active so
				// the lifecycle callbacks and onActivityResult reach it.
				if (session != null) {
					if (session.isClosed()) {
						session = new Session(getActivity());
					}
				} else {
					session = new Session(getActivity());
				}

				Session.setActiveSession(session);

				// An open session with user_photos loads at once; one without it asks for that
				// permission, and an unopened one opens for read with both permissions, both
				// reporting to facebookCallback.
				if (session.isOpened()) {
					if (FacebookPermissions.hasUserPhotosPermission(session)) {
						loadFacebookPhotos(session);
					} else {
						Session.NewPermissionsRequest newPermissionsRequest =
								new Session.NewPermissionsRequest(PhotoSourceFragment.this, "user_photos");
						newPermissionsRequest.setCallback(facebookCallback);
						session.requestNewReadPermissions(newPermissionsRequest);
					}
				} else {
					// Call the Facebook login
					Session.OpenRequest op = new Session.OpenRequest(PhotoSourceFragment.this).setCallback(facebookCallback);
					op.setPermissions("basic_info", "user_photos");
					session.openForRead(op);
				}
			} else if (item.getType() == 3) {
				//GA
				EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
				GaEventSender.sendEvent("canvas_photo", "add_from_other_apps", "", null);

				// Pick an image from another application
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Any app that can return an image may answer; its URI is turned into a path in
				// onActivityResult.
				intent.setType("image/*");

				try {
					startActivityForResult(intent, 11);
				} catch (Exception e) {
					// Failure to launch is ignored
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops a running Facebook load when leaving the screen; the next loadFacebookPhotos call
		// creates a fresh task.
		if (facebookTask != null) {
			facebookTask.cancel(true);
			facebookTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Removes the dialog only while a Facebook load is pending, and clears the flag only when
		// a dialog was found.
		if (facebookPending) {
			Fragment f = getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
			if (f != null) {
				getChildFragmentManager().beginTransaction().remove(f).commit();
				facebookPending = false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Session session = Session.getActiveSession();
		if (session != null) {
			// Paired with onStop, so facebookCallback hears session changes only while the
			// fragment is started.
			session.addCallback(facebookCallback);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(facebookCallback);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Show tutorial
		if (!TutorialManager.getStepElevenShown()) {
			// Reached only while getStepElevenShown is false, and the step is shown only for a
			// PhotoPickerActivity host.
			FragmentActivity activity = getActivity();

			if (activity != null && activity instanceof PhotoPickerActivity) {
				TutorialManager.showStepThirteen(activity);
			}
		}
	}

}
