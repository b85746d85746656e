package com.beldenia.parent.ui.webrtc;

import com.beldenia.parent.ui.BaseActivity;

/**
 * A group call (a screen of the larger program; here only its place).
 */
public class ConverseGroupActivity extends BaseActivity {
}
