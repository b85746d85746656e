package com.beldenia.parent.ui.contact;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Selects users (a screen of the larger program; here only its place).
 */
public class SelectUserActivity extends BaseActivity {
}
