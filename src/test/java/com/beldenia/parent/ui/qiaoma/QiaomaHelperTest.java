/*
 * Robolectric tests for QiaomaHelper against an ImServer stub that serves files from a per-test
 * temporary folder. setUp installs a fully filled current user and a bare Activity to host the
 * helper's dialogs and toasts. url() builds download links on the stub's HTTP port, and toast()
 * and alert() build conditions for waitFor that match the latest toast text or the message of a
 * showing alert. The tests cover URL macros and the session id, image saving with a confirm dialog
 * and media scan, file saving with a progress dialog, and video thumbnails.
 */
package com.beldenia.parent.ui.qiaoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldenia.parent.TestSupport.ffmpeg;
import static com.beldenia.parent.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.db.Local_user;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class QiaomaHelperTest {
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    private MeansApplication app;
    private ImServer server;
    private Activity activity;
    private Local_user user;

    @Before
    public void setUp() throws Exception {
        app = (MeansApplication) RuntimeEnvironment.getApplication();
        // The temporary folder is also the stub's file root, so each test writes the files it
        // later downloads.
        server = new ImServer(ImServer.load(new File("stubs/imserver/data.json")), files.getRoot());
        server.start(0, 0, 0);
        user = new Local_user();
        user.setUser_id(11);
        user.setOrg_id(1);
        user.setOrg_code("bd01");
        user.setUser_code("u11");
        user.setName("张三");
        user.setLoginname("zhangsan");
        user.setPassword("123456");
        user.setEncryptPassword("e14fcd72fc01736928c70c08a0328de5");
        app.setCurrentUser(user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.httpPort() + "/files/" + name;
    }

    /**
     * text.equals(null) is false, so the condition simply stays false until a toast exists.
     */
    private Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private Callable<Boolean> alert(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // A dismissed dialog never matches; String.valueOf turns the CharSequence message
                // into a String for the comparison.
                return dialog.isShowing() && text.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        };
    }

    @Test
    public void checkUrlAddsTheSessionAndFillsMacros() {
        // Traced with this user: {userId} becomes 11, {loginName} zhangsan, {orgCode} bd01,
        // {orgId} 1; {encryptUserInfo} is replaced by a value that is not checked, and the session
        // id is appended with & because a query already exists.
        String url = QiaomaHelper.checkUrl("http://h/p?u={userId}&n={loginName}&o={orgCode}&i={orgId}&e={encryptUserInfo}", user, "s1");
        assertTrue(url.startsWith("http://h/p?u=11&n=zhangsan&o=bd01&i=1&e="));
        assertTrue(url.endsWith("&sessionId=s1"));
        assertFalse(url.contains("{encryptUserInfo}"));
        // A URL that already carries a sessionId is returned unchanged, not given s1.
        assertEquals("http://h/p?sessionId=s0", QiaomaHelper.checkUrl("http://h/p?sessionId=s0", user, "s1"));
        // Without a query, the session id starts one with ?.
        assertEquals("http://h/p?sessionId=s1", QiaomaHelper.checkUrl("http://h/p", user, "s1"));
        // $ and \ are special in regex replacement strings, so this password checks that macros
        // are filled in literally; with a null session nothing is appended.
        user.setPassword("a$1\\b");
        assertEquals("http://h/p?p=a$1\\b&n=zhangsan", QiaomaHelper.checkUrl("http://h/p?p={password}&n={loginName}", user, null));
    }

    @Test
    public void saveImageDownloadsOnceAndTellsTheMediaScanner() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(files.getRoot(), "pic.png"));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        // The target is the user's cache dir followed directly by 巧马/; creating it first makes the
        // first save find it already present and only toast.
        final File saved = new File(user.getCacheDir() + "巧马/pic.png");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        new QiaomaHelper(activity).onSaveImage(url("pic.png"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper so the toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());

        // With the file gone, the next save has to download it.
        saved.delete();
        new QiaomaHelper(activity).onSaveImage(url("pic.png"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the download posts the media scan, then an alert that leaves the main thread running
        waitFor(alert("图片保存成功"));
        // Seven bytes, the same as the file the stub serves.
        assertEquals(7, saved.length());
        // The scan broadcast carries the saved file's absolute path as its data URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());

        // a failed download leaves no file that would count as saved
        new QiaomaHelper(activity).onSaveImage(url("none.png"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(alert("404"));
        // The stub answers 404 for a missing file, and the alert shows that code.
        assertFalse(new File(user.getCacheDir() + "巧马/none.png").exists());
    }

    @Test
    public void saveFileWithProgressAndFailureDeletesTheFile() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(files.getRoot(), "clip.avi"));
        out.write(new byte[20000]);
        out.close();
        // The true flag goes with the progress dialog checked below; the download ends in a toast
        // rather than an alert.
        new QiaomaHelper(activity).onSaveFile(url("clip.avi"), "视频", true);
        waitFor(toast("视频文件保存成功"));
        // The .avi source is stored under the same name with an .mp4 extension, all 20000 bytes.
        assertEquals(20000, new File(user.getCacheDir() + "巧马/clip.mp4").length());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // After success the progress dialog stands at 100 and is dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        // A 404 here is reported by toast with the HTTP code, and no .mp4 is left behind.
        new QiaomaHelper(activity).onSaveFile(url("none.avi"), "视频", false);
        waitFor(toast("下载失败：HTTP 404"));
        assertFalse(new File(user.getCacheDir() + "巧马/none.mp4").exists());
    }

    @Test
    public void videoThumbnailAsBase64OrFile() throws Exception {
        File clip = ffmpeg(files.newFile("clip.mp4"), true, 1);
        QiaomaHelper helper = new QiaomaHelper(activity);
        // With true the thumbnail comes back as a non-empty Base64 string.
        assertTrue(helper.getVideoThumbnail(clip.getAbsolutePath(), true).length() > 0);
        // The file form writes into the user's video cache dir, which must exist first; the
        // returned path then names a non-empty file.
        new File(user.getCacheDir() + "video").mkdirs();
        String thumbnail = helper.getVideoThumbnail(clip.getAbsolutePath(), false);
        assertNotNull(thumbnail);
        assertTrue(new File(thumbnail).length() > 0);
        // A path with no video behind it yields null.
        assertNull(helper.getVideoThumbnail(new File(files.getRoot(), "none.mp4").getAbsolutePath(), true));
    }
}
