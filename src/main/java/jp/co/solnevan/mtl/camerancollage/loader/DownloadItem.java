/*
 * Downloads every image file that one content asset needs and marks the asset downloaded on
 * success. process picks the base URL and the set of file names by asset type. It fetches each
 * file into the shared directory, under the asset's path or a prefixed variant of it. Bundled
 * assets need no network and succeed at once. EntityDownloadRunnable calls process from a worker
 * thread.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import java.io.File;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

public class DownloadItem {
	private ContentAsset mAsset;
	private AssetPaths mPaths;
	
	public DownloadItem(AssetPaths paths, ContentAsset asset) {
		mAsset = asset;
		mPaths = paths;
	}
	
	public ContentAsset getAsset() { return mAsset; }

	/**
	 * Returns true only when every required download succeeded; a false result makes the calling
	 * worker record an error for the whole task.
	 */
	public boolean process() {

		boolean result;

		NoOpLogger.logDebug(
				BrandAssetDownloadTask.TAG
				, "process() In:" + mAsset.getName());
		
		// location 1: bundled with the app
		if (mAsset.getLocation() == 1) {
			mAsset.setDownloaded(true);
			result = true;
			
			NoOpLogger.logDebug(
					BrandAssetDownloadTask.TAG
					, "process() Out:" + mAsset.getName() + " is Bundle!!");

		} else {
			// The asset name must be a decimal integer, since every remote file name is built from
			// it: a name "42" yields large/42.png, and a non-numeric name fails before any
			// download.
			int assetName = 0;
			try {
				assetName = Integer.valueOf(mAsset.getName());
			} catch (NumberFormatException e) {
				assetName = 0;
				result = false;
				
				return result;
			}

			switch (mAsset.getType()) {
			case 1:
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() stamp:" + assetName);
				
				result = true;
				// Using &= rather than && still attempts each later file after an earlier one
				// fails, while the result stays false.
				result &= NetworkHttp.downloadFile(
						mPaths.stampBaseUrl
								+ String.format(Locale.US, "large/%d.png", assetName),
						new File(mPaths.directory, mAsset.getPath()));
				result &= NetworkHttp.downloadFile(
						mPaths.stampBaseUrl
								+ String.format(Locale.US,
										"smallA/%d.png", assetName),
						new File(mPaths.directory, mAsset
								.buildPath("min_")));
				break;

			case 2:
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() frame:" + assetName);
				
				result = true;
				// A frame needs four files: for name 42 these are large/42.png, large/1136_42.png,
				// large/960_42.png and small/42.png, each saved under its own prefixed path.
				result &= NetworkHttp.downloadFile(
						mPaths.frameBaseUrl
								+ String.format(Locale.US, "large/%d.png", assetName),
						new File(mPaths.directory, mAsset.getPath()));
				result &= NetworkHttp.downloadFile(
						mPaths.frameBaseUrl
								+ String.format(Locale.US,
										"large/1136_%d.png", assetName),
						new File(mPaths.directory, mAsset
								.buildPath("1136_")));
				result &= NetworkHttp.downloadFile(
						mPaths.frameBaseUrl
								+ String.format(Locale.US,
										"large/960_%d.png", assetName),
						new File(mPaths.directory, mAsset
								.buildPath("960_")));
				result &= NetworkHttp.downloadFile(
						mPaths.frameBaseUrl
								+ String.format(Locale.US,
										"small/%d.png", assetName),
						new File(mPaths.directory, mAsset
								.buildPath("min_")));
				break;

			case 3:
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() bg:" + assetName);
				
				result = true;
				result &= NetworkHttp.downloadFile(
						mPaths.backgroundBaseUrl
								+ String.format(Locale.US, "large/%d.png", assetName),
						new File(mPaths.directory, mAsset.getPath()));
				result &= NetworkHttp.downloadFile(
						mPaths.backgroundBaseUrl
								+ String.format(Locale.US, "small/%d.png", assetName),
						new File(mPaths.directory, mAsset.buildPath("min_")));
				// Backgrounds also fetch square large and small variants, saved under the square_
				// and square_min_ prefixes.
				result &= NetworkHttp.downloadFile(
						mPaths.backgroundBaseUrl
								+ String.format(Locale.US, "large/square_%d.png", assetName),
						new File(mPaths.directory, mAsset.buildPath("square_")));
				result &= NetworkHttp.downloadFile(
						mPaths.backgroundBaseUrl
								+ String.format(Locale.US, "small/square_%d.png", assetName),
						new File(mPaths.directory, mAsset.buildPath("square_min_")));
				break;

			case 4:
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() label:" + assetName);
				
				result = true;
				result &= NetworkHttp.downloadFile(
						mPaths.labelBaseUrl
								+ String.format(Locale.US, "large/%d.png", assetName),
						new File(mPaths.directory, mAsset.getPath()));
				result &= NetworkHttp.downloadFile(
						mPaths.labelBaseUrl
								+ String.format(Locale.US, "small/%d.png", assetName),
						new File(mPaths.directory, mAsset.buildPath("min_")));
				break;

			case 5:
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() template:" + assetName);
				
				result = true;
				result &= NetworkHttp.downloadFile(
						mPaths.templateBaseUrl
								+ String.format(Locale.US, "large/%d.png", assetName),
						new File(mPaths.directory, mAsset.getPath()));
				result &= NetworkHttp.downloadFile(
						mPaths.templateBaseUrl
								+ String.format(Locale.US, "small/%d.png", assetName),
						new File(mPaths.directory, mAsset.buildPath("min_")));
				break;

			default:
				// An unknown type fails and leaves the asset unmarked.
				result = false;
				break;
			}
			
			// Downloaded is set only on full success, so a partly fetched asset is not marked as
			// downloaded.
			if (result) {
				mAsset.setDownloaded(true);
				
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() Out:" + mAsset.getName() + " true");
			} else {
				NoOpLogger.logDebug(
						BrandAssetDownloadTask.TAG
						, "process() Out:" + mAsset.getName() + " false");
			}
		}
		
		return result;
	}
}
