package com.beldenia.parent.ui.renxin;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows a RenXin message (a screen of the larger program; here only its place).
 */
public class RenXinDetailActivity extends BaseActivity {
}
