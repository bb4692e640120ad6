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
  
  private static void showNotification(Context context, String ticker, String title, String text, String imageUrl)
  {
    Intent intent = new Intent(context, MainActivity.class);
    // The app has always set 1048576, which is this flag and not FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    // (2097152).
    intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    // Request code 0 and no flags mean every notification shares one PendingIntent to
    // MainActivity.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
    String contentTitle = title;
    if (TextUtils.isEmpty(title)) {
      contentTitle = context.getString(R.string.app_name);
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setTicker(ticker).setContentTitle(contentTitle).setContentText(text).setContentIntent(contentIntent).setAutoCancel(true);
    Notification notification;
    // Expanded styles are only used from API 16 up; older devices get the plain builder
    // notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      Bitmap picture = null;
      if (!TextUtils.isEmpty(imageUrl)) {
        // fetchBitmap runs on this service's worker thread; a failed fetch leaves the bitmap null
        // and falls back to the big-text style.
        picture = NetworkHttp.fetchBitmap(imageUrl);
      }
      if (picture != null)
      {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        bigPictureStyle.setBigContentTitle(contentTitle);
        bigPictureStyle.setSummaryText(text);
        bigPictureStyle.bigPicture(picture);
        notification = bigPictureStyle.build();
      }
      else
      {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.setBigContentTitle(contentTitle);
        bigTextStyle.setSummaryText(null);
        bigTextStyle.bigText(text);
        notification = bigTextStyle.build();
      }
    }
    else
    {
      notification = builder.build();
    }
    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
  }
  
  @Override
  protected void onDeletedMessages(Context context, int total) {}
  
  @Override
  protected void onMessage(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    // A message with no "message" extra is ignored, even when it carries an image URL.
    String message = extras.getString("message");
    String imageUrl = extras.getString("imageUrl");
    if (!TextUtils.isEmpty(message))
    {
      PrefsStore prefsStore = PrefsStore.getInstance(CameranCollage.getContext());
      String lastMessage = prefsStore.getPushMessage();
      // Repeats of the last shown text are dropped; the text is only stored after the notification
      // is posted.
      if (!message.equals(lastMessage))
      {
        // Passing "" as the title makes showNotification use the app name.
        showNotification(context, message, "", message, imageUrl);
        prefsStore.setPushMessage(message);
      }
    }
  }
  
  @Override
  protected boolean onRecoverableError(Context context, String errorId)
  {
    return super.onRecoverableError(context, errorId);
  }
  
  @Override
  public void onError(Context context, String errorId) {}
  
  @Override
  protected void onRegistered(Context context, String registrationId)
  {
    // The new registration ID goes to the backend here; registerPush posts the stored ID again on
    // each start.
    DeviceInfo.postDeviceToken(registrationId);
  }
  
  @Override
  protected void onUnregistered(Context context, String registrationId)
  {
    GCMRegistrar.clearRegistrationId(context);
  }
}
