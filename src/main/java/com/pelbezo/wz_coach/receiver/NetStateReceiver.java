/*
 * Reacts to connectivity broadcasts by reading the mobile and Wi-Fi network info from
 * ConnectivityManager into the two fields, then deciding in onTips whether to warn. The static
 * IS_ENABLE flag is shared by every instance, so a single toast appears per outage and none
 * repeats until some connection comes back.
 */
package com.pelbezo.wz_coach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbezo.wz_coach.common.utils.LogUtil;
import com.pelbezo.wz_coach.common.utils.Tools;

public class NetStateReceiver extends BroadcastReceiver {
    private final static String TAG = NetStateReceiver.class.getSimpleName();
    private NetworkInfo mGprs, mWifi;
    /**
     * Public and static, so its value is shared by all instances and readable elsewhere; true
     * means the next outage may show the toast.
     */
    public static boolean IS_ENABLE = true;


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mGprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        onTips(context);
    }



    private void onTips(Context context) {
        // Warns only when both mobile and Wi-Fi are down; a Wi-Fi-only tablet has no mobile info.
        // Once either connects again, IS_ENABLE is set back to true.
        boolean connected = mGprs != null && mGprs.isConnected() || mWifi != null && mWifi.isConnected();
        if (!connected && IS_ENABLE) {
            LogUtil.debug(TAG, "没有网络连接！");
            IS_ENABLE = false;
            Tools.showToast("网络已断开！");
        } else if (connected) {
            IS_ENABLE = true;
        }
    }


}
