/*
 * Checks name and avatar lookups against the org data the application holds. That data is a
 * "users" map and a "friends" map, both keyed by id string, and each entry is a map with name, sex
 * and head_id. setUp makes id 11 the current user before filling both maps.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.db.Local_user;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
    private MeansApplication app;

    /**
     * Builds one contact entry in the shape the lookups read.
     */
    private static HashMap<String, Object> contact(String name, String sex, String headId) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("sex", sex);
        user.put("head_id", headId);
        return user;
    }

    @Before
    public void setUp() {
        app = (MeansApplication) RuntimeEnvironment.getApplication();
        Local_user self = new Local_user();
        self.setUser_id(11);
        self.setName("张三");
        app.setCurrentUser(self);
        HashMap<String, Object> users = new HashMap<>();
        users.put("11", contact("张三", "1", "4"));
        users.put("12", contact("李四", "0", "5"));
        users.put("13", contact("王五", "1", "6"));
        // Id 14 has head_id "0" and sex "0", and it is expected to get the online_0 default.
        users.put("14", contact("赵六", "0", "0"));
        HashMap<String, Object> friends = new HashMap<>();
        friends.put("20", contact("钱七", "1", "0"));
        app.getOrg().put("users", users);
        app.getOrg().put("friends", friends);
    }

    @Test
    public void headsComeFromDownloadedFilesOrTheDefaultBySex() throws Exception {
        // Avatar files are named by head_id under users/head (id 12 has head 5, so 5.timg). The
        // current user's file is named by user id under users/selfHead instead (11.timg), even
        // though head_id 4 is also set.
        File head = new File(FileHelper.getCacheDir("users/head/") + "5.timg");
        head.createNewFile();
        File self = new File(FileHelper.getCacheDir("users/selfHead/") + "11.timg");
        self.createNewFile();
        assertEquals(Uri.fromFile(head).toString(), UserHelper.getUserHeadPath(12, app));
        assertEquals(Uri.fromFile(self).toString(), UserHelper.getUserHeadPath(11, app));
        // Id 13 has head_id 6 but no 6.timg, so it falls back by sex: "1" gives online_1 and "0"
        // gives online_0.
        assertEquals("drawable://2130837994", UserHelper.getUserHeadPath(13, app));
        assertEquals("drawable://2130837993", UserHelper.getUserHeadPath(14, app));
        // The four-argument form, given null and sex "1" for an id that is in neither map, also
        // falls back to online_1.
        assertEquals("drawable://2130837994", UserHelper.getUserHeadPath(99, app, null, "1"));
        // These two checks tie the raw resource ids used above to their entry names.
        assertEquals("online_0", app.getResources().getResourceEntryName(2130837993));
        assertEquals("online_1", app.getResources().getResourceEntryName(2130837994));

        // The decoded default avatar is only bounded, at a width from 40 up to but not including
        // 96, so no exact size is required.
        Bitmap bitmap = UserHelper.getUserHeader(13, app, 40, 40);
        assertTrue(bitmap.getWidth() >= 40 && bitmap.getWidth() < 96);
    }

    @Test
    public void namesByIds() {
        assertEquals("张三", UserHelper.getUserNameById(11, app, null));
        // Names are looked up in friends as well as in users.
        assertEquals("钱七", UserHelper.getUserNameById(20, app, null));
        // An unknown id gives the fallback, but a null id gives null even when a fallback is
        // passed.
        assertEquals("某人", UserHelper.getUserNameById(99, app, "某人"));
        assertNull(UserHelper.getUserNameById(null, app, "某人"));

        // Ids keep their order, and the unknown 99 is dropped. The names are joined with 、.
        assertEquals("李四、张三、王五", UserHelper.getUserNamesByIds("12,11,99,13", app, false, false));
        // With the third flag set, the current user (11) is left out.
        assertEquals("李四、王五", UserHelper.getUserNamesByIds("12,11,13", app, true, false));
        // With the fourth flag set, the current user is shown as 您 instead, and the trailing comma
        // adds nothing.
        assertEquals("您、李四", UserHelper.getUserNamesByIds("11,12,", app, false, true));
        assertEquals("李四、钱七", UserHelper.getUserNamesByIds("12,20", app, false, false));
    }
}
