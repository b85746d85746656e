package com.beldenia.parent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldenia.parent.push.CoreService;

/**
 * Starts the push service when the device has booted.
 */
public class StartupBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, CoreService.class));
    }
}
