package com.beldenia.parent.ui.map;

import com.beldenia.parent.ui.BaseActivity;

/**
 * Shows a place on the map (a screen of the larger program; here only its place).
 */
public class MapActivity extends BaseActivity {
}
