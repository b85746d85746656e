/*
 * The launcher screen registers itself as app.mainActivity, starts CoreService, and offers
 * showErrorBar and hideErrorBar for other code to toggle the error bar. onCreate has to run before
 * either bar method, since errorBar is looked up there.
 */
package com.beldenia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.beldenia.parent.R;
import com.beldenia.parent.push.CoreService;

/**
 * The main screen (launcher), with the error bar.
 */
public class MainActivity extends BaseActivity {
    public Handler handler;
    private TextView errorBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        errorBar = (TextView) findViewById(R.id.txt_error_bar);
        handler = new Handler();
        app.mainActivity = this;
        startService(new Intent(this, CoreService.class));
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older MainActivity does
        // not unset a newer one that registered itself later.
        if (app.mainActivity == this) {
            app.mainActivity = null;
        }
        super.onDestroy();
    }

    public void showErrorBar(String text) {
        errorBar.setText(text);
        errorBar.setVisibility(View.VISIBLE);
    }

    public void hideErrorBar() {
        errorBar.setVisibility(View.GONE);
    }
}
