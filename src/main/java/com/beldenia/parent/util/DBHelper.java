package com.beldenia.parent.util;

import android.content.Context;

/**
 * The two local databases: the app's (settings) and the push messages'. Each session is opened
 * once for the application and shared, so a clear() on it is seen by every caller.
 */
public class DBHelper {
    private static Context dbContext;
    private static com.beldenia.parent.db.DaoSession session;
    private static com.beldenia.parent.push.db.DaoSession pushSession;

    /** @param writable the database is opened for writing either way; kept for the callers */
    public static synchronized com.beldenia.parent.db.DaoSession getSession(Context context, boolean writable) {
        checkContext(context);
        if (session == null) {
            session = new com.beldenia.parent.db.DaoMaster(new com.beldenia.parent.db.DaoMaster.DevOpenHelper(
                    dbContext, "means.db", null).getWritableDatabase()).newSession();
        }
        return session;
    }

    public static synchronized com.beldenia.parent.push.db.DaoSession getPushSession(Context context, boolean writable) {
        checkContext(context);
        if (pushSession == null) {
            pushSession = new com.beldenia.parent.push.db.DaoMaster(new com.beldenia.parent.push.db.DaoMaster.DevOpenHelper(
                    dbContext, "push.db", null).getWritableDatabase()).newSession();
        }
        return pushSession;
    }

    /** A new application (a restart) opens the databases anew. */
    private static void checkContext(Context context) {
        Context app = context.getApplicationContext();
        if (app != dbContext) {
            dbContext = app;
            session = null;
            pushSession = null;
        }
    }
}
