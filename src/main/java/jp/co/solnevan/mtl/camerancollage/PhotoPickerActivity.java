/*
 * Hosts one PhotoSearchFragment for choosing photos and returns the chosen image URIs to the
 * caller as an activity result. onCreate needs a "pickmode" extra and finishes at once when it is
 * missing or -1. The mode and the "use_mode" extra are kept and copied into the result that
 * returnPickedUris builds. The resumed flag follows onResume and onPause, and searchPending
 * decides whether a back press first hides the keyboard.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSearchFragment;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoPickerActivity extends FragmentActivity {
	
	static final String TAG = PhotoPickerActivity.class.getSimpleName();
	
	private PhotoSearchFragment searchFragment;
	/**
	 * Read from the "pickmode" extra; -1 is the default for a missing value and makes onCreate
	 * finish.
	 */
	private int pickMode;
	private int useMode;
	boolean searchPending;
	private boolean resumed;
	
	private void addLayoutListener() {
		
		final View root = findViewById(R.id.activity_root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));
	}
	
    public int getPickMode() {
        return pickMode;
    }
	
	/**
	 * Only pick modes 1 and 2 are copied into the result, so any other value leaves "pickmode"
	 * out; "use_mode" and the URI array are always included before finishing with the slide
	 * animation.
	 */
	public void returnPickedUris(String[] imageUri) {
		
		Intent res = new Intent();
		if (pickMode == 2) {
			res.putExtra("pickmode", 2);
		} else if (pickMode == 1) {
			res.putExtra("pickmode", 1);
		}
		res.putExtra("use_mode", useMode);
		res.putExtra("picked_uris", imageUri);
		setResult(RESULT_OK, res);
		
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	public boolean isActivityResumed() {
		return resumed;
	}
	
	@Override
	public void onBackPressed() {
		
		// While this tutorial check is true, the back press is swallowed and nothing happens.
		if (TutorialManager.isStepThirteenOrFourteenVisible(this)) {
			
		} else {
			if (searchPending) {
				searchFragment.hideKeyboard();
			}
			
			int count = getSupportFragmentManager().getBackStackEntryCount();
			// With an empty back stack and the search open, the first press calls expandSearch
			// instead of leaving; only a press with the search closed finishes the activity.
			if (count <= 0 && searchFragment.isOpen()) {
				searchFragment.expandSearch();
			} else if (count == 0) {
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
		setContentView(R.layout.activity_photo_picker);
		
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra("pickmode")) {
			finish();
			return;
		}
		
		pickMode = intent.getIntExtra("pickmode", -1);
		// Canceled stays the result for every exit until returnPickedUris replaces it with
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		if (pickMode == -1) {
			finish();
			return;
		}
		
		useMode = intent.getIntExtra("use_mode", 0);
		
		EasyTracker.getInstance().activityStart(this);
		
		
		// Reuses a fragment already registered under this tag, so a recreated activity does not
		// add a second search fragment.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(PhotoSearchFragment.TAG);
		if (fragment != null && fragment instanceof PhotoSearchFragment) {
			searchFragment = (PhotoSearchFragment) fragment;
		}
		if (searchFragment == null) {
			searchFragment = new PhotoSearchFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_photo_search, searchFragment, PhotoSearchFragment.TAG)
					.commit();
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		addLayoutListener();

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
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		resumed = true;
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
