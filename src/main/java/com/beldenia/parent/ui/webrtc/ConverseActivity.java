package com.beldenia.parent.ui.webrtc;

import com.beldenia.parent.ui.BaseActivity;

/**
 * A one-to-one call (a screen of the larger program; here only its place).
 */
public class ConverseActivity extends BaseActivity {
}
