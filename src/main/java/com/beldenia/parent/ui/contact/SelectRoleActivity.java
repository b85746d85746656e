package com.beldenia.parent.ui.contact;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Selects roles (a screen of the larger program; here only its place).
 */
public class SelectRoleActivity extends BaseActivity {
}
