/*
 * Broadcast receiver whose onReceive returns at once, taking no action on the context or intent it
 * receives.
 */
package com.beldenia.parent.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonReceiver extends BroadcastReceiver {

    public DaemonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
