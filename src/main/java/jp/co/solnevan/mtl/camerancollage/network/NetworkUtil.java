/*
 * Reports whether the device has an active network that is connected, using the CameranCollage
 * instance as the Context; with no active network it returns false.
 */
package jp.co.solnevan.mtl.camerancollage.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        Context context = CameranCollage.getInstance() ;
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
