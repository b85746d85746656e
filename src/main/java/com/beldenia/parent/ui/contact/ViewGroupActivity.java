package com.beldenia.parent.ui.contact;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows a group (a screen of the larger program; here only its place).
 */
public class ViewGroupActivity extends BaseActivity {
}
