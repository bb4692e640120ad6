/*
 * Reacts to Facebook session state changes for a PhotoSourceFragment. An authorization failure
 * clears the stored token and shows a single-button error alert. Otherwise, once the session is
 * open and holds the user photos permission, it asks the fragment to load the photos.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import com.facebook.FacebookAuthorizationException;
import com.facebook.Session;
import com.facebook.SessionState;

import jp.co.solnevan.mtl.camerancollage.share.FacebookPermissions;

import qpmt.afgcx.qbechz.R;

/**
 * セッションのステータスコールバック
 *
 */
class SessionStatusCallback implements Session.StatusCallback {
	
	final PhotoSourceFragment fragment;
	
	SessionStatusCallback(PhotoSourceFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void call(Session session, SessionState state, Exception exception) {
    	// Exceptions of any other type fall through to the open-session check below.
    	if (exception != null && exception instanceof FacebookAuthorizationException) {
    		session.closeAndClearTokenInformation();
    		AlertDialogFragment dialogFragment = AlertDialogFragment
    				.newInstance(
    						AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE,
    						0,
    						fragment.getString(R.string.dialog_message_error),
    						fragment.getString(R.string.ok), "");
    		dialogFragment.show(
    				fragment.getChildFragmentManager(),
    				AlertDialogFragment.TAG);
    	} else {
    		if (session.isOpened()) {
    			// An open session without the photos permission does nothing here.
    			if (FacebookPermissions.hasUserPhotosPermission(session)) {
    				fragment.loadFacebookPhotos(session);
    			}
    		}
    	}
    }
}
