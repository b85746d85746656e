package com.beldenia.parent.ui.chat;

import com.beldenia.parent.ui.BaseActivity;

/**
 * The chat screen (a screen of the larger program; here only its place).
 */
public class ChatActivity extends BaseActivity {
}
