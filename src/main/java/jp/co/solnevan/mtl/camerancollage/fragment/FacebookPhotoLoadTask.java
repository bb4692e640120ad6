/*
 * Loads the signed-in user's photos through the Facebook FQL endpoint and hands them to the photo
 * picker. onPreExecute marks the PhotoSourceFragment as pending and shows a non-cancelable loading
 * dialog. doInBackground runs the request synchronously, and FqlResponseCallback fills a
 * PhotoListResult shared with this task. onPostExecute dismisses the dialog, then does one of
 * three things: it reopens the session, shows an alert, or pushes a PhotoPickerFragment. The
 * fragment is held weakly, so every UI step is skipped once it is gone.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.PhotoPickerActivity;
import jp.co.solnevan.mtl.camerancollage.network.NetworkUtil;
import jp.co.solnevan.mtl.camerancollage.photopicker.ItemGridAdapter;
import jp.co.solnevan.mtl.camerancollage.photopicker.PhotoItem;

import qpmt.afgcx.qbechz.R;

class FacebookPhotoLoadTask extends AsyncTask<Void, Void, PhotoListResult> {
	
	/**
	 * Weak reference, so the task does not keep the fragment reachable; each use checks for null.
	 */
	WeakReference<PhotoSourceFragment> fragmentRef;
	Session session;
	
	public FacebookPhotoLoadTask(PhotoSourceFragment fragment, Session session) {
		super();
		this.fragmentRef = new WeakReference<PhotoSourceFragment>(fragment);
		this.session = session;
	}
	
	@Override
	protected void onPreExecute() {
		PhotoSourceFragment fragment = fragmentRef.get();
		if (fragment != null) {
			fragment.facebookPending = true;
			LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
			dialog.setCancelable(false);
			dialog.show(fragment.getChildFragmentManager(), LoadingDialogFragment.TAG);
		}
	}

	@Override
	protected PhotoListResult doInBackground(Void... params) {
		
		PhotoListResult result = new PhotoListResult();
		result.photos = new ArrayList<PhotoItem>();
		
		String query = "SELECT pid, src_big, src, src_big_width, src_big_height, modified FROM photo WHERE owner = me() ORDER BY modified DESC";
		Bundle pps = new Bundle();
		pps.putString("q", query);
		// executeAndWait blocks this background thread until the callback has run, so result is
		// filled before it is returned.
		new Request(session, "/fql", pps, HttpMethod.GET
				, new FqlResponseCallback(this, result)
				).executeAndWait();
		
		return result;
	}

	@Override
	protected void onPostExecute(PhotoListResult result) {
		onPhotosLoaded(result);
	}
	
	protected void onPhotosLoaded(PhotoListResult result) {
		PhotoSourceFragment fragment = fragmentRef.get();
		if (fragment != null) {
			// With a PhotoPickerActivity host, its own resumed flag decides; otherwise the
			// fragment's isResumed does. When the check fails, the result is dropped.
			if (fragment.getActivity() instanceof PhotoPickerActivity
					? ((PhotoPickerActivity) fragment.getActivity()).isActivityResumed()
					: fragment.isResumed()) {
				LoadingDialogFragment dialog = (LoadingDialogFragment) fragment
						.getChildFragmentManager().findFragmentByTag(
								LoadingDialogFragment.TAG);
				dialog.dismiss();
				
				fragment.facebookPending = false;
				
				if (result.photos.isEmpty()) {
					
					// error is set only when the request failed and the session was no longer
					// open. In that case the token is cleared and a fresh session is opened,
					// asking again for basic_info and user_photos.
					if (result.error) {
						session.closeAndClearTokenInformation();
						
						// This local session shadows the field and becomes the active session for
						// later requests.
						Session session = new Session(fragment.getActivity());
				    	Session.setActiveSession(session);
				    	Session.OpenRequest request = new Session.OpenRequest(
				    			fragment).setCallback(fragment.facebookCallback);
				    	request.setPermissions("basic_info", "user_photos");
				    	session.openForRead(request);
					} else {
						// The request returned nothing without error; the message tells apart a
						// missing network connection from an account with no photos.
						AlertDialogFragment dialogFragment = AlertDialogFragment
								.newInstance(
										AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
										0,
										!NetworkUtil.isNetworkAvailable() ?
												fragment.getString(R.string.dialog_message_error_no_net_connection)
												: fragment.getString(R.string.dialog_message_no_photo),
										fragment.getString(R.string.ok), "");
						dialogFragment.show(fragment.getChildFragmentManager(),
								AlertDialogFragment.TAG);
					}
					
				} else {
					
					// Pick mode defaults to 2 when the host is not a PhotoPickerActivity.
					int mode = 2;
					if (fragment.getActivity() instanceof PhotoPickerActivity) {
						mode = ((PhotoPickerActivity)fragment.getActivity()).getPickMode();
					}
					ItemGridAdapter adapter = new ItemGridAdapter(fragment.getActivity(), result.photos);
					PhotoPickerFragment picker = PhotoPickerFragment.newInstance(
							mode, fragment.getString(R.string.from_facebook));
					picker.setPhotoSource(adapter);
					
					// The picker replaces the overlay container and is added to the back stack, so
					// back returns to the source list.
					fragment.getFragmentManager().beginTransaction()
							.replace(R.id.fragment_overlay, picker)
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.addToBackStack("").commit();
				}
			}
		}
	}
	
}
