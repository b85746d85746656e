/*
 * Receiver whose onReceive has an empty body, so any broadcast delivered to it is accepted and
 * then dropped.
 */
package com.beldenia.parent.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送接收器
 */
public class PushReceiver extends BroadcastReceiver {
    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
