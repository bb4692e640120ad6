/*
 * Static helpers for two small jobs: estimating how much memory is still free and showing a long
 * toast message.
 */
package jp.co.solnevan.mtl.camerancollage.device2;

import android.content.Context;
import android.os.Debug;
import android.widget.Toast;

/**
 * メモリチェックなどのメモリに関する仕組みを集めたクラス
 */
public class MemoryUtils {
    private static final String TAG = MemoryUtils.class.getSimpleName();

    /**
     * 空きメモリ容量の取得
     * 
     * @return Javaヒープとネイティブヒープの空きメモリ容量
     */
    public static long getAvailableHeap() {
        long native_heap = Debug.getNativeHeapAllocatedSize();
        Runtime info = Runtime.getRuntime();
        long total_heap_usage = (info.totalMemory() - info.freeMemory()) + native_heap;
        // Used memory is the Java heap in use (total minus free) plus native allocations, and it
        // is subtracted from the Java heap limit. For example, max 256 MB, total 100 MB, free 20
        // MB and native 50 MB gives 256 − (80 + 50) = 126 MB. The result goes negative when usage
        // passes the limit.
        long avaliable_heap = info.maxMemory() - total_heap_usage;

        return avaliable_heap;
    }

    /**
     * トースト表示（長め）
     * 
     * @param context コンテキスト
     * @param message メッセージの文字列リソースID
     */
    public static void showToast(final Context context, final int message) {
        // The int is a string resource ID, so the resource is resolved through the
        // makeText(Context, int, int) overload.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
