/*
 * While the service runs, a receiver registered in onCreate and unregistered in onDestroy hears
 * wired headset plug and Bluetooth headset connection changes. It passes each as a type string and
 * a connected flag to changeAudioModel on every screen in app.activities.
 */
package com.beldenia.parent.ui.webrtc;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;

import com.beldenia.parent.ui.BaseActivity;
import com.beldenia.parent.util.Utility;

/**
 * While running, tells the open screens of headset changes: "InsertEar" (wired) or "BloothEar"
 * (Bluetooth), and whether it is now connected.
 */
public class MediaService extends Service {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The plug broadcast carries "state" 1 when plugged in, so a missing extra, read
                // as 0, counts as unplugged.
                notifyScreens("InsertEar", intent.getIntExtra("state", 0) == 1);
            } else {
                // The filter has only these two actions, so anything else is the Bluetooth one;
                // connecting or disconnecting states report false.
                notifyScreens("BloothEar", intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    private void notifyScreens(String type, boolean isConnected) {
        // Each entry is cast to BaseActivity, so every activity in the list has to be one.
        for (Activity activity : Utility.GetApplication(this).activities) {
            ((BaseActivity) activity).changeAudioModel(type, isConnected);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
