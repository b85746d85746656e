/*
 * Holds process-wide state for the app's screens: the open activities, the logged-in user, the
 * session id, contact data and the IM and HTTP endpoints. onCreate reads the default endpoints
 * from resources. getImServerAddr and getImServerPort replace them once setPrivateService has
 * cached a login reply. The current user is kept as JSON in the "user" SharedPreferences and
 * cached in memory. Each time it is set or read back, loadSettings rebuilds its settings map from
 * the local_setting table plus defaults. The user accessors are synchronized on the application
 * object.
 */
package com.beldenia.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.db.Local_settingDao;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.ui.MainActivity;
import com.beldenia.parent.ui.more.App;
import com.beldenia.parent.util.DBHelper;
import com.beldenia.parent.util.FileCacheHelper;
import com.beldenia.parent.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: open screens, the current user and the server settings.
 */
public class MeansApplication extends Application {
    /** Every open BaseActivity */
    public List<Activity> activities = new CopyOnWriteArrayList<>();
    public MainActivity mainActivity;
    public HashMap<String, App> appMap = new HashMap<>();
    public String videoImgBase64;

    /** The IM server and the HTTP service, from res/values (settings.xml) */
    public String imServerAddr;
    public int imServerPort;
    public String serviceUrl;

    private Local_user currentUser;
    private String sessionId;
    /** The organisation's contacts: "users" and optional "friends", id string to a map of name, sex, head_id */
    private HashMap<String, Object> org = new HashMap<>();

    /** A setting's default when the user has no row for its code */
    private static final String[][] DEFAULT_SETTINGS = {{"notify", "true"}, {"notifyVibrating", "true"},
            {"noDisturb", "false"}, {"noDisturbStart", "22:00"}, {"noDisturbEnd", "08:00"}, {"chatVoiceCall", "false"}};

    @Override
    public void onCreate() {
        super.onCreate();
        // Resource values are read once here, but the getters below still prefer a cached private
        // server.
        imServerAddr = getString(R.string.im_server_addr);
        imServerPort = getResources().getInteger(R.integer.im_server_port);
        serviceUrl = getString(R.string.service_url);
    }

    public Local_user getCurrentUser(boolean isNative) {
        return getCurrentUser(isNative, false);
    }

    /**
     * @param isNative read the stored user back rather than the one in memory
     * @param isLogin  null while no session id is set
     */
    public synchronized Local_user getCurrentUser(boolean isNative, boolean isLogin) {
        // With isLogin, a missing or empty session id counts as not logged in, so null is returned
        // even when a user is saved.
        if (isLogin && TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // The stored JSON is read again when asked for, or when nothing is cached yet. With no
        // saved user the cache stays null and null is returned.
        if (isNative || currentUser == null) {
            String json = userStore().getString("currentUser", null);
            currentUser = json == null ? null : loadSettings(Utility.CreateGson().fromJson(json, Local_user.class));
        }
        return currentUser;
    }

    public synchronized void setCurrentUser(Local_user user) {
        if (user == null) {
            // commit writes synchronously, so a following getCurrentUser(true, ...) already sees
            // the change.
            userStore().edit().remove("currentUser").commit();
            currentUser = null;
        } else {
            userStore().edit().putString("currentUser", Utility.CreateGson().toJson(user)).commit();
            // The caller's own object becomes the cached user, and its settings map is replaced.
            currentUser = loadSettings(user);
        }
    }

    private SharedPreferences userStore() {
        return getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private Local_user loadSettings(Local_user user) {
        // A fresh map each time, so settings of an earlier user never carry over.
        user.settings = new HashMap<>();
        if (user.getUser_id() != null) {
            // Rows are keyed by code. If two rows share a code, the later one in the query result
            // wins.
            List<Local_setting> rows = DBHelper.getSession(this, false).getLocal_settingDao().queryBuilder()
                    .where(Local_settingDao.Properties.User_id.eq(user.getUser_id())).list();
            for (Local_setting row : rows) {
                user.settings.put(row.getCode(), row);
            }
        }
        // Example: a user whose only saved row is noDisturb=true ends up with that row plus five
        // defaults, such as notify=true and noDisturbStart=22:00. Defaults have a null id, so they
        // are not rows in the table yet. A user without an id gets all six defaults.
        for (String[] def : DEFAULT_SETTINGS) {
            if (!user.settings.containsKey(def[0])) {
                user.settings.put(def[0], new Local_setting(null, def[0], user.getUser_id(), def[1]));
            }
        }
        return user;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public HashMap<String, Object> getOrg() {
        return org;
    }

    /** Stores the private server of a login reply with code 2017 (privateAddr, privatePort). */
    public void setPrivateService(String loginRetJson) {
        try {
            new FileCacheHelper(this).put("service", "private", loginRetJson);
        } catch (Exception e) {
            Utility.DebugError(e);
        }
    }

    private HashMap privateService() {
        // Reads back the whole login reply saved by setPrivateService, or null when nothing is
        // cached.
        String json = new FileCacheHelper(this).get("service", "private");
        return json == null ? null : Utility.CreateGson().fromJson(json, HashMap.class);
    }

    public String getImServerAddr() {
        HashMap service = privateService();
        // Without a cached private server, the address from resources is used.
        return service != null ? service.get("privateAddr").toString() : imServerAddr;
    }

    public int getImServerPort() {
        HashMap service = privateService();
        return service != null ? Integer.parseInt(service.get("privatePort").toString()) : imServerPort;
    }

    public String getVersionCode() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            Utility.DebugError(e);
            return "0";
        }
    }
}
