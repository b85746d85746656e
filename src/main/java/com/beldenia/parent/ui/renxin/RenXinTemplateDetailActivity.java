package com.beldenia.parent.ui.renxin;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows a RenXin template (a screen of the larger program; here only its place).
 */
public class RenXinTemplateDetailActivity extends BaseActivity {
}
