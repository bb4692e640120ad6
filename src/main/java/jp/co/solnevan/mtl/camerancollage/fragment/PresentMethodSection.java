/*
 * Callbacks the present detail screen runs on its per-method section: binding, download progress
 * and activity results.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;

interface PresentMethodSection {
    boolean bind();

    void onDownloadPressed();

    void onDownloadComplete();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
