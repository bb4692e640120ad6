/*
 * Watches one page load from its own thread. It polls the owner's loading flag every 100 ms for at
 * most about 10 seconds, stopping early when the load ends or the activity finishes. If the page
 * is still loading afterwards, it closes the activity with result code 2.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.content.Intent;

class PageTimeoutRunnable implements Runnable {
    final AuthPageWebViewClient owner;

    PageTimeoutRunnable(final AuthPageWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // ページロードが終わるか、一定時間で終了するスレッド
        try {
            final long stime = System.currentTimeMillis();
            while (!owner.activity.finished) {
                if (!owner.loading) {
                    // 無事ページのロード終了
                    break;
                }
                Thread.sleep(100);
                // Time is checked after each sleep, so the loop gives up after roughly 100 polls.
                if (System.currentTimeMillis() - stime > 10000) {
                    // ページのロードが完了しなかった
                    break;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt also ends the wait and falls through to the same timeout check.
            e.printStackTrace();
        }

        // タイムアウト処理
        if (owner.loading) {
            // finished is checked again because the activity may have closed while polling.
            if (!owner.activity.finished) {
                owner.activity.setResult(2, new Intent());
                owner.activity.finish();
            }
        }
    }
}
