/*
 * Dialog that lists the mail targets EmailShare finds, each as a label and icon row, for sharing
 * the photo whose path comes in the arguments. Tapping an icon builds a mail intent from that
 * target's type and the photo's file Uri and hands it to the listener. The listener is the parent
 * fragment if it implements MailChooserListener, otherwise the host activity if it implements it
 * and is not finishing. The same lookup runs on dismiss to report that the chooser closed.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.share.EmailShare;
import jp.co.solnevan.mtl.camerancollage.share.ShareTarget;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * メイン画面でのメール共通Intent選択ダイアログ
 *
 */
public class MailChooserDialogFragment extends DialogFragment implements View.OnClickListener {

	public static final String TAG = MailChooserDialogFragment.class.getSimpleName();

	private LinearLayout mailListLayout;
	/**
	 * Read from the arguments in onCreateDialog; onClick builds the file Uri from it.
	 */
	private String photoPath;

	public static MailChooserDialogFragment newInstance(String type) {
		MailChooserDialogFragment fragment = new MailChooserDialogFragment();
		Bundle args = new Bundle();
		// Whatever is passed is stored under "path" and later used as the photo's file path.
		args.putString("path", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragment or Activityを判定する。
	 * 親Fragmentがある場合、parentFragment
	 * 親Fragmentがない場合
	 * ・AttachされたActivityがあり、MailChooserListenerを実装していれば、Activity
	 * ・FragmentもActivityも無ければ親ActivityはなしでNull
	 *
	 * @return 親Fragment　or 親Activity　無ければNull
	 */
	private MailChooserListener getListener() {
		Fragment fragment = getParentFragment();
		Activity activity = getActivity();

		// 親Fragmentがある場合はそれを返す
		if (fragment != null && fragment instanceof MailChooserListener) {
			return (MailChooserListener) fragment;
		}
		// 親Fragmentがない場合は親Activityを返す。無ければnull
		if (activity != null && !activity.isFinishing() && activity instanceof MailChooserListener) {
			return (MailChooserListener) activity;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) {// 二重クリックガード
			return;
		}
		MailChooserListener activity;
		switch (v.getId()) {
		case R.id.img_share_app_name:
			Object obj = v.getTag();
			// The tag is the target type that onCreateDialog boxes with setTag. A view without an
			// Integer tag does nothing.
			if (obj != null && obj instanceof Integer) {
				Integer shareType = (Integer) obj;
				Uri uri = Uri.fromFile(new File(photoPath));
				Intent intent = EmailShare.createEmailIntent(uri, shareType.intValue());

				activity = getListener();

				NoOpLogger.logDebug(TAG, intent.getType());
				// If neither the parent fragment nor the activity qualifies, the intent is built
				// and then dropped.
				if (activity != null) {
					activity.onShareIntentReady(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle data = getArguments();
		// Requires the arguments set by newInstance.
		photoPath = data.getString("path");

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mail_chooser_dialog, null);

		mailListLayout = (LinearLayout) view.findViewById(R.id.share_mail_list);

		List<ShareTarget> targetList = EmailShare.getEmailShareTargets(getActivity().getApplicationContext());
		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
		View v = null;
		for (ShareTarget mailInfo : targetList) {
			int resId = -1;
			// Types 1, 2, 10, 20 and 30 get a label drawable. Any other type hits continue and
			// gets no row, so a target of type 5, for example, is left out of the list.
			switch (mailInfo.getType()) {
			case 1:
				resId = R.drawable.label_gmail;
				break;
			// その他
			case 2:
				resId = R.drawable.label_share_other;
				break;
			case 10:
				resId = R.drawable.label_carrier_mail_docomo;
				break;
			case 20:
				resId = R.drawable.label_carrier_mail_au;
				break;
			case 30:
				resId = R.drawable.label_carrier_mail_sb;
				break;
			default:
				continue;
			}
			v = inflater.inflate(R.layout.fragment_mail_chooser_dialog_item, mailListLayout, false);

			ImageView appText = (ImageView) v.findViewById(R.id.label_share_app_name);
			ScreenSettings screenSettings = ScreenSettings.getInstance();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The sample size comes from the screen's size level, so level 2 decodes labels at
			// half width and half height. The same options are reused for the type 2 icon.
			options.inSampleSize = screenSettings.getSizeLevel();
			options.inPreferredConfig = screenSettings.getBitmapConfig(true);
			Bitmap bitmapLabel = BitmapFactory.decodeResource(getResources(), resId, options);
			// If decoding fails, the label view keeps whatever the item layout gives it.
			if (bitmapLabel != null) {
				appText.setImageBitmap(bitmapLabel);
			}

			// アイコンの設定
			ImageView appIcon = (ImageView) v.findViewById(R.id.img_share_app_name);
			// Type 2 shows a bundled icon instead of the target's own icon.
			if (mailInfo.getType() != 2) {
				appIcon.setImageDrawable(mailInfo.getIcon());
			} else {
				appIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_other, options));
			}
			// onClick reads this type back to build the intent.
			appIcon.setTag(mailInfo.getType());
			appIcon.setOnClickListener(this);

			mailListLayout.addView(v);
		}

		Dialog dialog = new Dialog(getActivity(), R.style.CCDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// キャンセル可
		dialog.setCancelable(true);
		// Back presses and outside touches cancel the dialog, which also dismisses it and so
		// reaches onDismiss.
		dialog.setCanceledOnTouchOutside(true);

		// レイアウトをDialogに追加
		dialog.setContentView(view);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after any close, including a cancel, so the listener hears about it whether or not
		// a target was tapped.
		MailChooserListener listener = getListener();
		if (listener != null) {
			listener.onChooserDismissed();
		}
	}
}
