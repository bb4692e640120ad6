package jp.co.solnevan.mtl.camerancollage;

import qpmt.afgcx.qbechz.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.sec.StartupHook;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.fragment.AlbumFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.BooksFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.BrandDownloadListener;
import jp.co.solnevan.mtl.camerancollage.fragment.BrandLoadingFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.DownloadProgressListener;
import jp.co.solnevan.mtl.camerancollage.fragment.InformationFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PresentDetailFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PresentListFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.UpdateFragment;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

public class MainActivity
  extends FragmentActivity
  implements View.OnClickListener, BrandDownloadListener, DownloadProgressListener
{
  static final String TAG = MainActivity.class.getSimpleName();
  View albumButton;
  View backButton;
  boolean backHidden;
  BooksFragment booksFragment;
  LoaderManager.LoaderCallbacks<List<ShareItem>> booksLoaderCallbacks = new MainListLoaderCallbacks(this);
  long lastBackPressTime;
  long lastClickTime;
  LoaderManager.LoaderCallbacks<Object> extraLoaderCallbacks = new MainStartupLoaderCallbacks(this);
  View footer;
  boolean footerHidden;
  View starButton;
  boolean starHidden; 
  ImageView headerLogo;
  boolean hasUnread;
  View newPresentIcon; 
  View presentButton;
  boolean resumed;
  boolean updateFragmentPending;
  
  private void clearFooterState() {}
  
  private void exitOnDoubleBack()
  {
    long now = System.currentTimeMillis();
    // A second back press within 3000 ms exits; otherwise the time is stored and a toast asks for
    // another press.
    if (now - this.lastBackPressTime < 3000L) {
      finish();
    }
    else
    {
      this.lastBackPressTime = now;
      Toast.makeText(getApplicationContext(), R.string.press_back_key_again_to_finish, Toast.LENGTH_SHORT).show();
    }
  }
  
  private void hideBackButton()
  {
    this.backHidden = true;
    this.backButton.setVisibility(View.GONE);
  }
  
  private void showBackButton()
  {
    this.backHidden = false;
    this.backButton.setVisibility(View.VISIBLE);
  }
  
  private void hideFooter()
  {
    this.newPresentIcon.clearAnimation();
    this.newPresentIcon.setVisibility(View.GONE);
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
    // The footer is hidden by the listener after the slide-out ends, so the animation can be seen.
    animation.setAnimationListener(new HideViewOnAnimationEnd(this));
    this.footer.startAnimation(animation);
    this.footerHidden = true;
  }
  
  private void hideHeader()
  {
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_out);
    this.starButton.startAnimation(animation);
    this.starButton.setEnabled(false);
    this.starHidden = true;
  }
  
  private void registerPush()
  {
    try
    {
      // Failures of the GCM checks (no Play services, bad manifest) are swallowed so startup
      // carries on without push.
      GCMRegistrar.checkDevice(this);
      GCMRegistrar.checkManifest(this);
      String registrationId = GCMRegistrar.getRegistrationId(getApplicationContext());
      // An empty stored ID means not yet registered, so registration starts; otherwise the known
      // ID is posted again.
      if(TextUtils.isEmpty(registrationId)) {
    	  GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
      } else {
    	  jp.co.solnevan.mtl.camerancollage.device.DeviceInfo.postDeviceToken(registrationId);
      }
    }
    catch (Exception e) {}
  }
  
  private void showFooter()
  {
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
    animation.setAnimationListener(new DisableButtonsOnAnimationEnd(this));
    this.footer.setVisibility(View.VISIBLE);
    this.footer.startAnimation(animation);
    this.presentButton.setEnabled(true);
    this.albumButton.setEnabled(true);
    this.footerHidden = false;
  }
  
  private void showHeader()
  {
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_in);
    this.starButton.setVisibility(View.VISIBLE);
    this.starButton.startAnimation(animation);
    this.starButton.setEnabled(true);
    this.starHidden = false;
  }
  
  
  private void checkLowDiskSpace()
  {
    // 20971520 bytes is 20 MB; below that a warning dialog appears on every resume.
    if (StoragePaths.getAvailableSize(getFilesDir().getAbsolutePath()) < 20971520L)
    {
      Fragment shownDialog = getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
      // Any dialog already shown under the shared tag is removed first so warnings don't stack.
      if (shownDialog != null) {
        getSupportFragmentManager().beginTransaction().remove(shownDialog).commit();
      }
      String message = getString(R.string.dialog_message_low_available_disk_space);
      AlertDialogFragment.newInstance(13, 0, message, getString(R.string.ok), "").show(getSupportFragmentManager(), AlertDialogFragment.TAG);
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1:
        // Request code 1 is the editor launched from onProgress; errno 0 means saved without error.
        if ((resultCode == RESULT_OK) && (data != null))
        {
          int errno = data.getIntExtra("extra_errno", 0);
          if (errno != 0)
          {
            String message;
            // errno 4 is reported as out of memory; every other non-zero value gets the generic
            // save-error message.
            if (errno == 4)
            {
              message = getString(R.string.dialog_message_collage_save_lowquality_out_of_memory);
              GaEventSender.sendEvent("error", "save_lowquality_outofmemory", DeviceInfo.describeDevice(), null);
            }
            else
            {
              message = getString(R.string.dialog_message_collage_save_lowquality_error);
              GaEventSender.sendEvent("error", "save_lowquality_error", DeviceInfo.describeDevice(), null);
            }
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).setCancelable(false).create().show();
          }
        }
        break;
    }
    Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    // Results are also forwarded to the content fragment, which this activity does not otherwise
    // pass on.
    if(contentFragment != null) contentFragment.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onBackPressed()
  {
    int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
    String topEntryName = "";
    if (backStackCount > 0) {
      topEntryName = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1).getName();
    }
    // Back is ignored while the books list is animating or when the guide overlay handles it.
    if ((this.booksFragment.canInteract()) && (!TutorialManager.isStepTwoVisible(this)))
    {
      if (backStackCount > 0)
      {
        // The back-stack name tells which screen is popped; "books" entries restore the header,
        // footer and list.
        if ("books".equals(topEntryName))
        {
          showHeader();
          showFooter();
          replaceHeaderLogo(R.drawable.main_header_logo_cc);
          this.booksFragment.restoreAnimation();
          getSupportLoaderManager().restartLoader(5, null, this.booksLoaderCallbacks);
        }
        if ("information".equals(topEntryName)) {
          replaceHeaderLogo(R.drawable.main_header_logo_information);
        }
        if ("album".equals(topEntryName)) {
          this.albumButton.setVisibility(View.VISIBLE);
        }
        if ("present".equals(topEntryName))
        {
          PresentDetailFragment detailFragment = (PresentDetailFragment)getSupportFragmentManager().findFragmentByTag(PresentDetailFragment.TAG);
          if (detailFragment != null)
          {
            if (detailFragment.isDownloading()) {
              // Back is swallowed while a present is downloading so the download is not left
              // behind.
              return;
            }
            detailFragment.pauseMethod();
          }
        }
        // Popping the last entry returns to the top screen, where back is not shown.
        if (backStackCount == 1) {
          hideBackButton();
        }
        super.onBackPressed();
      }
      else
      {
        exitOnDoubleBack();
      }
    }
  }
  
  public void onClick(View v)
  {
    if (ClickGuard.canClick()){
    switch (v.getId()) {
	  case R.id.btn_back:
	  {
		    if (!backHidden)
		    {
		      long now = System.currentTimeMillis();
		      // Clicks within 600 ms of the previous back click are dropped so one tap cannot pop
		      // two entries.
		      if (now - this.lastClickTime < 600L) {}
		      else {
		    	  lastClickTime = now;
		    	  onBackPressed();
		      }
		    }
	  }break;
      case R.id.btn_main_star:
      {
    	    if(booksFragment.canInteract()) {
		      booksFragment.slideInItems();
		      hideHeader();
		      clearFooterState();
		      hideFooter();
		      replaceHeaderLogo(R.drawable.main_header_logo_information);
    	    }
      }break;
      case R.id.btn_footer_present:
    	  {
        	    if(booksFragment.canInteract()) {
  		      booksFragment.slideOutItems();
  		      hideHeader();
  		      clearFooterState();
  		      hideFooter();
  		      replaceHeaderLogo(R.drawable.main_header_logo_present);
        	    }
          }break;
      case R.id.btn_footer_album:
       	  {
            	    if (booksFragment.canInteract())
            	    {
            	      AlbumFragment albumFragment = AlbumFragment.newInstance();
            	      getSupportFragmentManager().beginTransaction().add(R.id.fragment_overlay, albumFragment, AlbumFragment.TAG).addToBackStack("album").commit();
            	      albumButton.setVisibility(View.GONE);
            	      showBackButton();
            	      GaEventSender.sendEvent("top", "push_album", "", null);
            	    }
			 }break;
    }
  }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
	super.onCreate(savedInstanceState);
    // Attached right after super.onCreate, before any layout or tracking is set up.
    StartupHook.attach(this);
    setContentView(R.layout.activity_main);
    EasyTracker.a().a(this);
    AppUtils.migrateSettings();
    MixpanelTracker.getInstance().init();
    MixpanelTracker.getInstance().track("active_screen_top", null);
    GaEventSender.sendEvent("top", "starting_app", "", null);
    this.backButton = findViewById(R.id.btn_back);
    this.backButton.setOnClickListener(this);
    this.backButton.setVisibility(View.GONE);
    this.presentButton = findViewById(R.id.btn_footer_present);
    this.presentButton.setOnClickListener(this);
    this.albumButton = findViewById(R.id.btn_footer_album);
    this.albumButton.setOnClickListener(this);
    this.starButton = findViewById(R.id.btn_main_star);
    this.starButton.setOnClickListener(this);
    findViewById(R.id.btn_main_star_ignore).setOnTouchListener(new NoOpTouchListener());
    this.headerLogo = ((ImageView)findViewById(R.id.img_main_header_logo));
    this.footer = findViewById(R.id.main_footer);
    this.newPresentIcon = findViewById(R.id.img_main_new_present);
    findViewById(R.id.cover_header).setOnTouchListener(new NoOpTouchListener());
    this.booksFragment = ((BooksFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_books));
    // Loader ids 5 and 6 must match those used in restartLoader and the callbacks.
    getSupportLoaderManager().initLoader(5, null, this.booksLoaderCallbacks);
    getSupportLoaderManager().initLoader(6, null, this.extraLoaderCallbacks);
    registerPush();
    // State is also applied in onRestoreInstanceState; both paths must set the same fields.
    if (savedInstanceState != null)
    {
      this.footerHidden = savedInstanceState.getBoolean("footer_hidden");
      this.footer.setVisibility(this.footerHidden ? View.GONE : View.VISIBLE);
      this.backHidden = savedInstanceState.getBoolean("back_hidden");
      this.backButton.setVisibility(this.backHidden ? View.GONE : View.VISIBLE);
      this.starHidden = savedInstanceState.getBoolean("star_hidden");
      this.starButton.setVisibility(this.starHidden ? View.GONE : View.VISIBLE);
      this.hasUnread = savedInstanceState.getBoolean("has_unread");
      // The unread badge shows only when there is something unread and the footer is visible.
      this.newPresentIcon.setVisibility(((!this.hasUnread) || (this.footerHidden)) ? View.GONE : View.VISIBLE);
      if ((this.hasUnread) && (!this.footerHidden))
      {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.new_present);
        this.newPresentIcon.startAnimation(animation);
      }
    }
    showUpdateFragment();
    Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag(BrandLoadingFragment.TAG);
    if (loadingFragment != null) {
      // A loading fragment left from a previous instance is dropped; state loss is allowed because
      // onCreate may run after state was saved.
      getSupportFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
    }
  }
  
  protected void onDestroy()
  {
    // GCMRegistrar is told the activity is going away before the super call.
    GCMRegistrar.onDestroy(getApplicationContext());
    super.onDestroy();
    ClickGuard.release(findViewById(R.id.activity_root));
    this.footer = null;
    System.gc();
  }
  
  protected void onPause()
  {
    super.onPause();
    this.resumed = false;
  }
  
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    this.footerHidden = savedInstanceState.getBoolean("footer_hidden");
    this.footer.setVisibility(this.footerHidden ? View.GONE : View.VISIBLE);
    this.backHidden = savedInstanceState.getBoolean("back_hidden");
    this.backButton.setVisibility(this.backHidden ? View.GONE : View.VISIBLE);
    this.starHidden = savedInstanceState.getBoolean("star_hidden");
    this.starButton.setVisibility(this.starHidden ? View.GONE : View.VISIBLE);
    this.hasUnread = savedInstanceState.getBoolean("has_unread");
    this.newPresentIcon.setVisibility(((!this.hasUnread) || (this.footerHidden)) ? View.GONE : View.VISIBLE);
    if ((this.hasUnread) && (!this.footerHidden))
    {
      Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.new_present);
      this.newPresentIcon.startAnimation(animation);
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    checkLowDiskSpace();
    this.resumed = true;
  }
  
  protected void onResumeFragments()
  {
    super.onResumeFragments();
    // A removal deferred by onResult while paused runs here, once transactions are allowed again.
    if (this.updateFragmentPending)
    {
      NoOpLogger.logDebug(TAG, "onResme() remove UpdateFragment");
      Fragment updateFragment = getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
      if (updateFragment != null)
      {
        getSupportFragmentManager().beginTransaction().remove(updateFragment).commitAllowingStateLoss();
        this.updateFragmentPending = false;
      }
    }
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("footer_hidden", this.footerHidden);
    outState.putBoolean("back_hidden", this.backHidden);
    outState.putBoolean("star_hidden", this.starHidden);
    outState.putBoolean("has_unread", this.hasUnread);
  }
  
  protected void onStop()
  {
    super.onStop();
    EasyTracker.a().b(this);
  }
  
  @Override
  public void onStatus(int progress_or_status)
  {
    switch (progress_or_status) {
    default: 
    	return;
    case 1:
    	// Status 1 opens information and -1 opens the present list, both under the "books" name.
    	this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, InformationFragment.newInstance()).addToBackStack("books").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    	GaEventSender.sendEvent("top", "push_setting", "", null);
    	showBackButton();
    	break;
    case -1:
    	this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, PresentListFragment.newInstance()).addToBackStack("books").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    	GaEventSender.sendEvent("top", "push_present", "", null);
    	showBackButton();
    	break;
    }
  }
  
  @Override
  public void onProgress(long id, int progress)
  {
    // An id not found in the brand database does nothing.
    LayerData layer = new BrandDatabase(getApplicationContext()).findById(id);
    if (layer != null)
    {
      GaEventSender.sendEvent("top", "push_brand", layer.getName(), null);
      Intent intent = new Intent(this, CollageEditActivity.class);
      // Request code 1 sends the editor's save result back to onActivityResult case 1.
      intent.putExtra("frag", 1);
      intent.putExtra("brand_id", id);
      startActivityForResult(intent, 1);
    }
  }
  
  @Override
  public void onResult(Boolean status)
  {
      if (!status.booleanValue())
      {
        // Committing while paused could throw, so the removal is deferred to onResumeFragments.
        if (this.resumed)
        {
          Fragment updateFragment = getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
          if (updateFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(updateFragment).commit();
          }
        }
        else
        {
          this.updateFragmentPending = true;
        }
      }
    
  }
  
  @Override
  public void onError()
  {
    try
    {
      startActivity(new Intent(Intent.ACTION_VIEW, AppUtils.getMarketUri(getPackageName())));
    }
    catch (ActivityNotFoundException e) {}
  }
  
  @Override
  public void onFinished()
  {
    if (!TutorialManager.getStepOneShown()) {
      TutorialManager.showStepTwo(this);
    }
    CollageStore store = new CollageStore(getApplicationContext());
    if (store.hasDraft())
    {
      ProgressDialog dialog = new ProgressDialog(this);
      dialog.setMessage(getString(R.string.dialog_message_collage_data_cleaning));
      dialog.setIndeterminate(true);
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setCancelable(false);
      dialog.show();
      new Thread(new CollageCleaner(this, dialog)).start();
    }
    long now = System.currentTimeMillis();
    long lastCountTime = PrefsStore.getInstance(getApplicationContext()).getLastCollageCountTime();
    long sinceLastCount = now - lastCountTime;
    NoOpLogger.logDebug(TAG, "onBooksLoadFinish() curr:" + now + "last:" + lastCountTime + " diff:" + sinceLastCount);
    // The collage count is sent at most once a day; -1 means never sent.
    if ((lastCountTime != -1L) && (sinceLastCount <= DateUtils.DAY_IN_MILLIS))
    {
      // A negative gap means the clock moved back, so the stored time is reset without sending.
      if (sinceLastCount < 0L)
      {
        PrefsStore.getInstance(getApplicationContext()).setLastCollageCountTime(now);
        NoOpLogger.logDebug(TAG, "onBooksLoadFinish() count time reset");
      }
    }
    else
    {
      PrefsStore.getInstance(getApplicationContext()).setLastCollageCountTime(now);
      List collages = store.getCollageList();
      int collageCount = 0;
      // A null list is counted as 0 collages.
      if (collages != null) {
        collageCount = collages.size();
      }
      GaEventSender.sendEvent("top", "collageCount", String.valueOf(collageCount), null);
    }
  }
  
  public void replaceHeaderLogo(int imageResId)
  {
    Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
    Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    // The new image is set when the fade-out ends, then the fade-in runs.
    fadeOut.setAnimationListener(new SetImageOnAnimationEnd(this, imageResId, fadeIn));
    this.headerLogo.startAnimation(fadeOut);
  }
  
  public void showUpdateFragment()
  {
    // Clears any deferred removal so a new update fragment isn't dropped by onResumeFragments.
    this.updateFragmentPending = false;
    Fragment updateFragment = UpdateFragment.newInstance();
    // The fragment covers the whole content area under the TAG onResult looks for.
    getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(android.R.id.content, updateFragment, UpdateFragment.TAG).commit();
  }
}
