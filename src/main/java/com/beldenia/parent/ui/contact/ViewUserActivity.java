package com.beldenia.parent.ui.contact;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows a user (a screen of the larger program; here only its place).
 */
public class ViewUserActivity extends BaseActivity {
}
