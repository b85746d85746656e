package com.beldenia.parent.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.util.Utility;

import java.util.HashMap;

/**
 * Base of the app's screens: listed in app.activities while open.
 */
public class BaseActivity extends Activity {
    protected MeansApplication app;
    /** request code to the JS function that takes the result */
    public HashMap<Integer, String> resultProcessor = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = Utility.GetApplication(this);
        app.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        app.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The back key; by default the screen finishes. */
    public void onBackKey() {
        finish();
    }

    /** A headset was plugged in or out ("InsertEar" or "BloothEar"); screens that play sound override it. */
    public void changeAudioModel(String type, boolean isConnected) {
    }
}
