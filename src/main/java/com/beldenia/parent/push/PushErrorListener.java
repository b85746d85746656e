package com.beldenia.parent.push;

/**
 * Told of the push service's errors (code and message).
 */
public interface PushErrorListener {
    void onError(int code, String message);
}
