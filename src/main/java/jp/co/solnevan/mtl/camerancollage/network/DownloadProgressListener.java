/*
 * Receives the bytes received so far divided by the reported content length.
 */
package jp.co.solnevan.mtl.camerancollage.network;

public interface DownloadProgressListener {
    void onProgress(float progress) ;
}
