/*
 * Downloads the not-yet-downloaded assets of one brand or of one present, showing a progress
 * indicator and a cancel button. Each newInstance stores either the brand id or the present, plus
 * the LoadingCallback, in fields. onCreateView then builds the asset list and base URLs and starts
 * BrandAssetDownloadTask, which reports back through the DownloadListener methods. downloader is
 * non-null only while a download runs: success, error and cancel clear it, and the cancel button
 * acts only while it is set.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.loader.AssetPaths;
import jp.co.solnevan.mtl.camerancollage.loader.BrandAssetDownloadTask;
import jp.co.solnevan.mtl.camerancollage.loader.DownloadListener;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.CCBrandDownloadIndicator;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * ブランドのアセットをダウンロードするフラグメント
 */
public class BrandLoadingFragment extends Fragment implements View.OnClickListener, DownloadListener {
	public static final String TAG = BrandLoadingFragment.class.getSimpleName();

	// ブランドID
	private String brandId;
	// プレゼントデータ
	private ShareItem present;
	// コールバック
	private LoadingCallback listener;
	// ダウンロードタスク
	private BrandAssetDownloadTask downloader;
	// インジケータ
	private CCBrandDownloadIndicator indicator;

	/**
	 * フラグメントを生成
	 * @param brandId ブランドID
	 * @param listener コールバック
	 * @return フラグメント
	 */
	public static BrandLoadingFragment newInstance(String brandId, LoadingCallback listener) {
		// フラグメントを生成
		final BrandLoadingFragment f = new BrandLoadingFragment();
		// フィールドを設定
		f.setBrandId(brandId);
		f.setListener(listener);
		return f;
	}

	/**
	 * フラグメントを生成
	 * @param present プレゼントデータ
	 * @param listener コールバック
	 * @return フラグメント
	 */
	public static BrandLoadingFragment newInstance(ShareItem present, LoadingCallback listener) {
		// フラグメントを生成
		final BrandLoadingFragment f = new BrandLoadingFragment();
		// フィールドを設定
		f.setPresent(present);
		f.setListener(listener);
		return f;
	}

	/**
	 * ブランドIDを設定
	 * @param brandId ブランドID
	 */
	private void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * プレゼントデータを設定
	 * @param present プレゼントデータ
	 */
	private void setPresent(ShareItem present) {
		this.present = present;
	}

	/**
	 * コールバックを設定
	 * @param listener コールバック
	 */
	private void setListener(LoadingCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess() {
		// コールバック
		if (listener != null) {
			listener.onComplete();
		}
		// Clearing downloader makes a later cancel tap do nothing.
		downloader = null;
	}

	@Override
	public void onProgress(float progress) {
		// indicator is set in onCreateView, which also starts the task, so progress can only
		// arrive after the indicator exists.
		indicator.setProgress(progress);
	}

	@Override
	public void onError() {
		// コールバック
		if (listener != null) {
			listener.onFailed();
		}
		downloader = null;
	}

	@Override
	public void onCancel() {
		downloader = null;
	}

	@Override
	public void onClick(final View v) {
		if (ClickGuard.canClick()) {
			// クリックイベント
			switch (v.getId()) {
				// キャンセルボタン
				case R.id.btn_cancel:
					// A null downloader means no download is running or none was started, so the
					// tap is ignored.
					if (downloader != null) {
						// 中断
						downloader.cancel();
						// コールバック
						if (listener != null) {
							listener.onCancelled();
						}
						// The event sent depends on the mode: brand mode sends the device
						// description, present mode sends the present's title.
						if (brandId != null) {
							// GAイベント送信
							GaEventSender.sendEvent("canvas", "push_download_cancel", DeviceInfo.describeDevice(), null);
						} else if (present != null) {
							GaEventSender.sendEvent("present", "dl_present_cancel", present.getTitle(), null);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// ルートビューを取得
		final View layout = inflater.inflate(R.layout.fragment_brand_loading, container, false);
		//　タッチイベントを消費
		layout.setOnTouchListener(new NoOpTouchListener());
		// インジケータを取得
		indicator = (CCBrandDownloadIndicator) layout.findViewById(R.id.indicator);
		// キャンセルボタンを取得
		final View cancelBtn = layout.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		// コンテキストを取得
		final Context context = getActivity().getApplicationContext();

		// アセットストアを取得
		final BrandAssetStore store = new BrandAssetStore(context);
		// ベースパスを設定
		final AssetPaths paths = new AssetPaths();
		// Downloaded files go under the app's files directory, in brands/.
		paths.directory = context.getFilesDir() + "/brands/";
		// リストを生成
		final List<ContentAsset> list = new ArrayList<>();

		if (brandId != null) {
			// ブランドデータを取得
			BrandDatabase db = new BrandDatabase(context);
			LayerData brand = db.findByKey(brandId);
			// With no brand record, no view is returned and no download starts.
			if (brand == null) {
				// アイテムが無ければ終了
				return null;
			}

			// アセットリストを取得
			list.addAll(store.listNotDownloaded(brandId));
			// ベースURLを設定
			paths.stampBaseUrl = brand.getLabel();
			// The brand record's label and text1 to text4 fields hold the five base URLs, one for
			// each asset kind.
			paths.frameBaseUrl = brand.getText1();
			paths.backgroundBaseUrl = brand.getText2();
			paths.labelBaseUrl = brand.getText3();
			paths.templateBaseUrl = brand.getText4();
		} else if (present != null) {
			ContentAsset asset;
			String key;
			// Each present id array pairs by position with the type in types below: layout ids
			// with 1, offsets 2, colors 3, sizes 4, ratios 5.
			final int[][] idsOfSort = {
					present.getLayoutIds(),
					present.getOffsets(),
					present.getColors(),
					present.getSizes(),
					present.getRatios()
			};
			final int[] types = {
					1, 2, 3, 4, 5
			};

			// リストを生成
			key = present.getLabel();
			for (int i = 0; i < idsOfSort.length; i++) {
				final int[] ids = idsOfSort[i];
				if (ids == null) {
					// idsがない場合は何もしない
					continue;
				}
				// The first id of each array becomes the present sort value for all of that
				// array's assets, so a non-null array must not be empty.
				final int presentSort = ids[0];
				final int type = types[i];
				for (final int id : ids) {
					// Makes a three-digit zero-padded name with ASCII digits: id 7 gives "007",
					// and 1234 gives "1234".
					final String name = String.format(Locale.US, "%03d", id);
					asset = store.findByKeyTypeName(key, type, name);
					// An asset that is already downloaded is skipped; one found but not downloaded
					// is reused and overwritten below; one not found is created new.
					if (asset != null) {
						if (asset.isDownloaded()) {
							continue;
						}
					}
					else {
						asset = new ContentAsset();
					}

					asset.setKeyStr(key);
					asset.setType(type);
					asset.setLocation(2);
					asset.setPresentSort(presentSort);
					asset.setName(name);
					asset.setDownloaded(false);
					list.add(asset);
				}
			}

			// ベースURLを設定
			paths.stampBaseUrl = present.getCaption();
			// In present mode, these five present fields carry the base URLs.
			paths.frameBaseUrl = present.getShareText();
			paths.backgroundBaseUrl = present.getText();
			paths.labelBaseUrl = present.getPackageName();
			paths.templateBaseUrl = present.getAppName();
		}

		// ダウンロードを開始
		downloader = new BrandAssetDownloadTask(context, paths, list, this);
		// The list may be empty, for example when everything is already downloaded; the task
		// starts anyway.
		downloader.execute();
		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
