/*
 * Receiver with an empty onReceive, so intents delivered to it produce no side effect; the
 * constructor keeps no state.
 */
package com.beldenia.parent.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * push Service守护监听器
 */

public class WatchReceiver extends BroadcastReceiver {

    public WatchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
