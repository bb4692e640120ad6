/*
 * Holds the local target directory and the per-type base URLs that DownloadItem appends file names
 * to.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

public class AssetPaths {
	public String directory;
	public String stampBaseUrl;
	public String frameBaseUrl;
	public String backgroundBaseUrl;
	public String labelBaseUrl;
	public String templateBaseUrl;
}
