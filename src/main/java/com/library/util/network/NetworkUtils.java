/*
 * Answers whether a network is connected through ConnectivityManager's active network info. The
 * receiver that posts connectivity changes calls it.
 */
package com.library.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the device has a connected network.
 */
@Singleton
public class NetworkUtils {

    private final Context mContext;

    @Inject
    NetworkUtils(Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Having no active network, or one that is still connecting, both count as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
