/*
 * Information screen whose buttons either open a confirmation dialog or push another screen onto
 * the back stack. The store, review, support and album buttons each show an AlertDialogFragment in
 * the child fragment manager with request code 100 to 103. onPositiveClick switches on those same
 * codes to open a market Uri or a mail composer. The about-us, terms and privacy buttons replace
 * the content container directly and, when MainActivity is the host, swap the header logo.
 * Analytics events are sent before some of these actions, and onCreateAnimation supplies the slide
 * animations for the open and close transitions.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.MainActivity;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class InformationFragment extends Fragment implements View.OnClickListener, DialogCallback {

	static final String TAG = InformationFragment.class.getSimpleName();

	/**
	 * Kept from onCreateView only so that onDestroy can pass it to ClickGuard.release and then
	 * drop it.
	 */
	private View rootView;

	public static InformationFragment newInstance() {
		return new InformationFragment();
	}

	/**
	 * 現在のアプリ情報、端末情報を組み立てる
	 *
	 * @param pContext
	 * @return String
	 */
	private static String buildDeviceInfo(Context pContext) {
		PackageManager pm = pContext.getPackageManager();
		StringBuffer sb = new StringBuffer();
		// If the package lookup fails, the version part is skipped and the text starts with a
		// space, as in " brand:B device:M os:R". Otherwise it reads "app ver:V brand:B device:M
		// os:R".
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pContext.getPackageName(), 0);
			sb.append("app ver:").append(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// app情報が取得できない
		}
		sb.append(" brand:").append(Build.BRAND);
		sb.append(" device:").append(Build.MODEL);
		sb.append(" os:").append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	@Override
	public void onPositiveClick(int requestCode) {
		// Each case matches the request code that onClick passes to
		// AlertDialogFragment.newInstance: 100 for the store button, 101 for review, 102 for
		// support mail and 103 for album.
		switch (requestCode) {
		case 100:
			// Google Analyticsにイベント通知を行う.
			EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
			// The event is sent before the intent starts, so it is recorded even when no activity
			// handles the market Uri.
			GaEventSender.sendEvent("app_to_app", "cameran_sns", "", null);
			Intent cameranIntent = new Intent(Intent.ACTION_VIEW, AppUtils.getMarketUri("jp.co.solnevan.mtl.cameran.android"));
			// Wrapped in try/catch like the mail case, so a device with no handler for the
			// market Uri just stays on this screen.
			try {
				startActivity(cameranIntent);
			} catch (ActivityNotFoundException e) {
			}
			break;

		case 101:
			// Review opens the market page for the id that matches this code's base package. A
			// missing handler is ignored, as in the other cases.
			Intent result = new Intent(Intent.ACTION_VIEW, AppUtils.getMarketUri("jp.co.solnevan.mtl.camerancollage"));
			try {
				startActivity(result);
			} catch (ActivityNotFoundException e) {
			}
			break;

		case 102:
			// Dialogを閉じる
			((AlertDialogFragment) getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG)).dismiss();
			// Only this case dismisses its dialog by hand, looking it up by the tag it was shown
			// under. The mail is prefilled with a localized subject and the device text from
			// buildDeviceInfo.
			Intent camera2Intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@app.example"));
			camera2Intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_contact_subject));
			camera2Intent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(getActivity()));
			// Besides ActivityNotFoundException, any other exception from startActivity is also
			// swallowed, so the user stays on this screen.
			try {
				startActivity(camera2Intent);
			} catch (ActivityNotFoundException e) {
			} catch (Exception e) {
			}
			break;

		// CAMERAN ALBUM連携
		case 103:
			// Google Analyticsにイベント通知を行う.
			EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
			GaEventSender.sendEvent("app_to_app", "cameran_album", "", null);
			// Same flow as the store case, with a different event label and a different market
			// package.
			Intent albumIntent = new Intent(Intent.ACTION_VIEW, AppUtils.getMarketUri("jp.co.solnevan.mtl.cameranalbum.android"));
			try {
				startActivity(albumIntent);
			} catch (ActivityNotFoundException e) {
			}
			break;
		}
	}

	/**
	 * Negative and cancel results from any of the four dialogs need no action, so both callbacks
	 * are empty.
	 */
	@Override
	public void onNegativeClick(int requestCode) {

	}

	@Override
	public void onCancel(int requestCode) {

	}

	@Override
	public void onClick(View v) {
		// The guard is checked before any branch runs. A second tap that it refuses neither opens
		// another dialog nor pushes a duplicate fragment.
		if (!ClickGuard.canClick()) {// 二重クリックガード
			return;
		}
		switch (v.getId()) {
		// Dialog cases only carry a request code; the real action waits until onPositiveClick
		// receives that code.
		case R.id.btn_info_cameran:
			// Dialog表示
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 100, getString(R.string.confirm_open_google_play),
							getString(R.string.yes), getString(R.string.cancel)).show(getChildFragmentManager(), AlertDialogFragment.TAG);
			break;
		// Album連携
		case R.id.btn_info_cameran_album:
			// Dialog表示
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 103, getString(R.string.confirm_open_google_play), getString(R.string.yes),
							getString(R.string.cancel)).show(getChildFragmentManager(), AlertDialogFragment.TAG);
			break;
		// ABOUT US
		case R.id.btn_info_about_us:
			// Google Analyticsにイベント通知を行う
			EasyTracker.getInstance().setContext(getActivity().getApplicationContext());
			GaEventSender.sendEvent("setting", "about_us", "", null);

			// The open transition is the one onCreateAnimation checks on push, so this screen
			// slides left out as the next one slides in from the bottom; back-stack name
			// "information" lets the user return here.
			getFragmentManager().beginTransaction().replace(R.id.fragment_content, AboutUsFragment.newInstance()).addToBackStack("information")
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			// The logo changes only when MainActivity is the host. Under any other activity the
			// transaction still runs but the header is left as is.
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).replaceHeaderLogo(R.drawable.main_header_logo_about_us);
			}
			break;
		// 利用規約
		case R.id.btn_info_terms_of_service:
			// Terms and privacy share TermsOfServiceFragment and differ only in the string
			// resource id passed to newInstance.
			getFragmentManager().beginTransaction().replace(R.id.fragment_content, TermsOfServiceFragment.newInstance(R.string.term_of_service))
					.addToBackStack("information").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).replaceHeaderLogo(R.drawable.main_header_logo_term_of_service);
			}
			break;
		// プライバシポリシー
		case R.id.btn_info_privacy:
			getFragmentManager().beginTransaction().replace(R.id.fragment_content, TermsOfServiceFragment.newInstance(R.string.privacy_policy))
					.addToBackStack("information").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).replaceHeaderLogo(R.drawable.main_header_logo_privacy);
			}
			break;
		// お問い合わせ
		case R.id.btn_info_support:
			// Dialog表示
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 102, getString(R.string.confirm_open_ma),
							getString(R.string.yes), getString(R.string.cancel)).show(getChildFragmentManager(), AlertDialogFragment.TAG);
			break;
		// レビュー
		case R.id.btn_info_review:
			// Dialog表示
			AlertDialogFragment
					.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 101, getString(R.string.confirm_open_google_play),
							getString(R.string.yes), getString(R.string.cancel)).show(getChildFragmentManager(), AlertDialogFragment.TAG);
			break;
		default:
			break;
		}
	}

	/**
	 * アニメーション設定
	 *
	 * @see android.support.v4.app.Fragment#onCreateAnimation(int, boolean, int)
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		// The open transition is used when this fragment is pushed or covered and the close one when
		// the stack is popped; enter picks the incoming or outgoing animation, and other transits
		// fall back to the default.
		switch (transit) {
		// スタック追加時
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
			// When this fragment is the one pushed it enters with bottom_in, and when it is
			// covered it leaves with left_out. On close it comes back with left_in, or it leaves
			// with bottom_out when it is the one popped.
			anim = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.bottom_in : R.anim.left_out);
			break;
		// スタック削除時
		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
			anim = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.left_in : R.anim.bottom_out);
			break;
		default:
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All buttons share this fragment as listener, and onClick tells them apart by view id. A
		// new button needs both a line here and a case there.
		View view = inflater.inflate(R.layout.fragment_information, container, false);
		view.findViewById(R.id.btn_info_cameran).setOnClickListener(this);
		// Album連携
		view.findViewById(R.id.btn_info_cameran_album).setOnClickListener(this);
		view.findViewById(R.id.btn_info_about_us).setOnClickListener(this);
		view.findViewById(R.id.btn_info_terms_of_service).setOnClickListener(this);
		view.findViewById(R.id.btn_info_privacy).setOnClickListener(this);
		view.findViewById(R.id.btn_info_support).setOnClickListener(this);
		view.findViewById(R.id.btn_info_review).setOnClickListener(this);
		rootView = view;
		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Viewツリー関連の開放
		ClickGuard.release(rootView);
		// Dropping the reference after release lets the view tree be collected before the gc call
		// below.
		rootView = null;

		// Viewツリーから外されたBitmap等を一括開放
		System.gc();
	}
}
