package jp.co.solnevan.mtl.camerancollage;

import qpmt.afgcx.qbechz.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.device.DeviceInfo;

public class GCMIntentService
  extends GCMBaseIntentService
{
  static final String TAG = GCMIntentService.class.getSimpleName();
  
  public GCMIntentService()
  {
    // Only this sender ID's messages are delivered to this service; registerPush in MainActivity
    // registers with the same string.
    super("YOUR_GCM_SENDER_ID");
  }
  
  private static void showNotification(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    Intent localIntent = new Intent(paramContext, MainActivity.class);
    // 1048576 is FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, so tapping the notification brings the app's
    // task forward in its current state.
    localIntent.setFlags(1048576);
    // Request code 0 and no flags mean every notification shares one PendingIntent to
    // MainActivity.
    PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, 0, localIntent, 0);
    String str = paramString2;
    if (TextUtils.isEmpty(paramString2)) {
      str = paramContext.getString(R.string.app_name);
    }
    NotificationCompat.Builder localBuilder1 = new NotificationCompat.Builder(paramContext).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setTicker(paramString1).setContentTitle(str).setContentText(paramString3).setContentIntent(localPendingIntent).setAutoCancel(true);
    Notification localObject;
    // Expanded styles are only used from API 16 up; older devices get the plain builder
    // notification.
    if (Build.VERSION.SDK_INT >= 16)
    {
      Bitmap localBitmap = null;
      if (!TextUtils.isEmpty(paramString4)) {
        // fetchBitmap runs on this service's worker thread; a failed fetch leaves the bitmap null
        // and falls back to the big-text style.
        localBitmap = NetworkHttp.fetchBitmap(paramString4);
      }
      if (localBitmap != null)
      {
        NotificationCompat.BigPictureStyle localBigPictureStyle = new NotificationCompat.BigPictureStyle(localBuilder1);
        localBigPictureStyle.setBigContentTitle(str);
        localBigPictureStyle.setSummaryText(paramString3);
        localBigPictureStyle.bigPicture(localBitmap);
        localObject = localBigPictureStyle.build();
      }
      else
      {
        NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle(localBuilder1);
        localBigTextStyle.setBigContentTitle(str);
        localBigTextStyle.setSummaryText(null);
        localBigTextStyle.bigText(paramString3);
        localObject = localBigTextStyle.build();
      }
    }
    else
    {
      localObject = localBuilder1.build();
    }
    ((NotificationManager)paramContext.getSystemService("notification")).notify(0, localObject);
  }
  
  @Override
  protected void onDeletedMessages(Context paramContext, int paramInt) {}
  
  @Override
  protected void onMessage(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // A message with no "message" extra is ignored, even when it carries an image URL.
    String str1 = localBundle.getString("message");
    String str2 = localBundle.getString("imageUrl");
    if (!TextUtils.isEmpty(str1))
    {
      PrefsStore localPrefsStore = PrefsStore.getInstance(CameranCollage.getContext());
      String str3 = localPrefsStore.getPushMessage();
      // Repeats of the last shown text are dropped; the text is only stored after the notification
      // is posted.
      if (!str1.equals(str3))
      {
        // Passing "" as the title makes showNotification use the app name.
        showNotification(paramContext, str1, "", str1, str2);
        localPrefsStore.setPushMessage(str1);
      }
    }
  }
  
  @Override
  protected boolean onRecoverableError(Context paramContext, String paramString)
  {
    return super.onRecoverableError(paramContext, paramString);
  }
  
  @Override
  public void onError(Context paramContext, String paramString) {}
  
  @Override
  protected void onRegistered(Context paramContext, String paramString)
  {
    // The new registration ID goes to the backend here; registerPush posts the stored ID again on
    // each start.
    DeviceInfo.postDeviceToken(paramString);
  }
  
  @Override
  protected void onUnregistered(Context paramContext, String paramString)
  {
    GCMRegistrar.clearRegistrationId(paramContext);
  }
}
