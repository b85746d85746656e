/*
 * Forwards each push-service error to the error bar through UIHelper, using the application
 * reached from the service; only the message is shown and the code is dropped.
 */
package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushErrorListener;
import com.beldenia.parent.util.UIHelper;
import com.beldenia.parent.util.Utility;

/**
 * Shows the push service's errors in the main screen's error bar.
 */
public class ErrorListener implements PushErrorListener {
    private final CoreService service;

    public ErrorListener(CoreService service) {
        this.service = service;
    }

    @Override
    public void onError(int code, String message) {
        UIHelper.showErrorBar(message, Utility.GetApplication(service));
    }
}
