package com.beldenia.parent.ui.chat;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows an image (a screen of the larger program; here only its place).
 */
public class ShowImageActivity extends BaseActivity {
}
