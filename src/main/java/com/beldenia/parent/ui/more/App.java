package com.beldenia.parent.ui.more;

/**
 * An app of the "more" page, as the app list broadcast gives it.
 */
public class App {
    private String app_code;

    public String getApp_code() {
        return app_code;
    }
}
