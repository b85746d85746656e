package com.beldenia.parent.ui;

/**
 * The task message screen, opened from a message notification (a web page).
 */
public class TaskmsgActivity extends WebViewActivity {
}
