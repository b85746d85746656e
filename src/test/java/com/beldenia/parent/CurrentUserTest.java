/*
 * Checks that a user saved with setCurrentUser is read back with its own settings rows and with
 * defaults for settings that have no row, and that getCurrentUser(false, true) depends on a
 * session id being set.
 */
package com.beldenia.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    @Test
    public void currentUserIsStoredWithItsSettings() {
        MeansApplication app = (MeansApplication) RuntimeEnvironment.getApplication();
        // Rows for users 7 and 8 share the name notify, and only user 7's value must come back.
        DBHelper.getSession(app, true).getLocal_settingDao().insert(new Local_setting(null, "notify", 7, "false"));
        DBHelper.getSession(app, true).getLocal_settingDao().insert(new Local_setting(null, "notify", 8, "other user"));
        Local_user user = new Local_user();
        user.setUser_id(7);
        user.setOrg_code("org1");
        user.setLoginname("zhang");
        app.setCurrentUser(user);

        Local_user stored = app.getCurrentUser(true);
        assertEquals("zhang", stored.getLoginname());
        assertEquals("false", stored.settings.get("notify").getValue());
        // notifyVibrating has no row inserted here, so its "true" comes from defaults and not from
        // these rows.
        assertEquals("true", stored.settings.get("notifyVibrating").getValue());

        // With no session id set this form returns null, and after setSessionId it returns the
        // user.
        assertNull(app.getCurrentUser(false, true));
        app.setSessionId("s1");
        assertNotNull(app.getCurrentUser(false, true));
    }
}
