package com.beldenia.parent.util;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * The two local databases: the app's (settings) and the push messages'. Each session is opened
 * once for the application and shared, so a clear() on it is seen by every caller.
 */
public class DBHelper {
    private static final WeakHashMap<Context, com.beldenia.parent.db.DaoSession> sessions = new WeakHashMap<>();
    private static final WeakHashMap<Context, com.beldenia.parent.push.db.DaoSession> pushSessions = new WeakHashMap<>();

    /** @param writable the database is opened for writing either way; kept for the callers */
    public static synchronized com.beldenia.parent.db.DaoSession getSession(Context context, boolean writable) {
        Context app = context.getApplicationContext();
        com.beldenia.parent.db.DaoSession session = sessions.get(app);
        if (session == null) {
            session = new com.beldenia.parent.db.DaoMaster(new com.beldenia.parent.db.DaoMaster.DevOpenHelper(
                    app, "means.db", null).getWritableDatabase()).newSession();
            sessions.put(app, session);
        }
        return session;
    }

    public static synchronized com.beldenia.parent.push.db.DaoSession getPushSession(Context context, boolean writable) {
        Context app = context.getApplicationContext();
        com.beldenia.parent.push.db.DaoSession session = pushSessions.get(app);
        if (session == null) {
            session = new com.beldenia.parent.push.db.DaoMaster(new com.beldenia.parent.push.db.DaoMaster.DevOpenHelper(
                    app, "push.db", null).getWritableDatabase()).newSession();
            pushSessions.put(app, session);
        }
        return session;
    }
}
