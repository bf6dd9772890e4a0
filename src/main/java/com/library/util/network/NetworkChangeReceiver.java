package com.library.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Posts the connectivity state (a Boolean, true when connected) on the bus whenever the
 * connectivity changes while it is registered.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final Bus mBus;
    private final NetworkUtils mNetworkUtils;

    @Inject
    NetworkChangeReceiver(Bus bus, NetworkUtils networkUtils) {
        mBus = bus;
        mNetworkUtils = networkUtils;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mBus.post(mNetworkUtils.isConnected());
    }
}
