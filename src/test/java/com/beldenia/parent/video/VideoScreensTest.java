/*
 * Exercises the video screens end to end. These are recording by holding the shoot button, the
 * preview with retake or confirm, cancelling by sliding up or pressing back, mixing a background
 * track into a recording, browsing clips and turning a clip into a GIF. The shadow recorder writes
 * nothing, so ffmpeg writes real media files where the code reads them. waitFor polls for results
 * produced off the main thread. Steps that depend on how long the button is held both sleep and
 * advance the main looper by the same amount, so both real time and looper time pass.
 */
package com.beldenia.parent.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldenia.parent.TestSupport.ffmpeg;
import static com.beldenia.parent.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.ui.webrtc.MediaService;
import com.beldenia.parent.util.MediaHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    private MeansApplication app;
    private String cacheDir;

    @Before
    public void setUp() {
        // The current user's cache folder is where recordings go (video/) and where the tests put
        // music (music/).
        app = (MeansApplication) RuntimeEnvironment.getApplication();
        Local_user user = new Local_user();
        user.setUser_id(11);
        app.setCurrentUser(user);
        cacheDir = user.getCacheDir();
    }

    private void touch(VideoActivity activity, int action, float y) {
        // The tests vary only the action and y. A down and an up at y 500 are a plain press; a
        // move to y 350 is a slide upward.
        activity.findViewById(R.id.shoot_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
    }

    private void idleFor(long millis) {
        // Advances the paused main looper's clock and runs every delayed task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Holds the shoot button past 500 ms: recording starts. */
    private File startRecording(VideoActivity activity) throws Exception {
        // Both the real clock and the looper move 600 ms, past the 500 ms hold, before the chosen
        // file is read.
        touch(activity, MotionEvent.ACTION_DOWN, 500);
        Thread.sleep(600);
        idleFor(600);
        MovieRecorderView recorder = (MovieRecorderView) activity.findViewById(R.id.movieRecorderView);
        assertNotNull(recorder.getmRecordFile());
        return recorder.getmRecordFile();
    }

    /** The shadow recorder writes nothing: the recording is a real clip made with ffmpeg. */
    private File recordTwoSeconds(VideoActivity activity) throws Exception {
        // Replaces the chosen file with a real clip before the hold ends.
        File file = ffmpeg(startRecording(activity), true, 2);
        // 2100 ms of looper time passes two seconds before the release; the confirmed result later
        // reports 2 as "second".
        idleFor(2100);
        touch(activity, MotionEvent.ACTION_UP, 500);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private String playing(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString();
    }

    @Test
    public void recordPreviewRetakeAndReturnThePath() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // An immediate release shows the too-short toast. Even after a further 600 ms of looper
        // time no file has been chosen, so the release cancelled the pending start.
        touch(activity, MotionEvent.ACTION_DOWN, 500);
        touch(activity, MotionEvent.ACTION_UP, 500);
        assertEquals("您录制的时间太短了!", ShadowToast.getTextOfLatestToast());
        idleFor(600);
        MovieRecorderView recorder = (MovieRecorderView) activity.findViewById(R.id.movieRecorderView);
        assertNull(recorder.getmRecordFile());
        // nor does a release after 450 ms that comes before the recording starts at 500 ms
        touch(activity, MotionEvent.ACTION_DOWN, 500);
        Thread.sleep(470);
        idleFor(470);
        touch(activity, MotionEvent.ACTION_UP, 500);
        idleFor(100);
        assertNull(recorder.getmRecordFile());

        File first = recordTwoSeconds(activity);
        // After the release the preview is visible and is playing the file from the video folder.
        assertEquals(new File(cacheDir, "video"), first.getParentFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_play).getVisibility());
        assertEquals(first.getAbsolutePath(), playing(activity));

        // Cancel hides the preview and deletes the clip, so the retake starts fresh.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_play).getVisibility());
        assertFalse(first.exists());

        File second = recordTwoSeconds(activity);
        // OK returns RESULT_OK with the path and the length in seconds, then finishes the screen.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(second.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("second", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slideUpCancelsAndBackLeaves() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        File file = startRecording(activity);
        // The recorder has only chosen a path. The file is created here so that its deletion can
        // be seen.
        file.createNewFile();
        // Sliding up from 500 to 350 shows the cancel hint, and releasing there deletes the
        // recording instead of previewing it.
        touch(activity, MotionEvent.ACTION_MOVE, 350);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());
        touch(activity, MotionEvent.ACTION_UP, 350);
        assertFalse(file.exists());

        file = startRecording(activity);
        file.createNewFile();
        // Back during a recording also deletes the file, and it finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicSetsTheLimitIsComposedAndStopsOnAHeadset() throws Exception {
        final File bgm = ffmpeg(new File(cacheDir, "music/bgm.m4a"), false, 3);
        // The shadow retriever and shadow player don't read the file, so both are given the
        // track's 3000 ms length.
        ShadowMediaMetadataRetriever.addMetadata(bgm.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bgm.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every shadow player that gets created, so the music player can be picked out
        // later by its data source.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        final VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bgm", bgm.getAbsolutePath())).setup().get();
        // With a "bgm" extra the activity starts MediaService. Robolectric only records a started
        // service, so the test creates it here.
        assertEquals(MediaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(MediaService.class).create();
        Thread.sleep(300);

        final File recording = ffmpeg(startRecording(activity), true, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer music = null;
        for (ShadowMediaPlayer player : players) {
            if (DataSource.toDataSource(bgm.getAbsolutePath()).equals(player.getDataSource())) music = player;
        }
        // Starting the recording also starts the music.
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        // A headset plug broadcast with state 1 (plugged in) releases the music player, leaving it
        // in END.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, music.getState());

        // No release is sent. 3100 ms passes the 3000 ms music length, so the recording ends on
        // its own. The mix into video/dy.mp4 then runs off the main thread, which is why the test
        // waits for the preview to show it.
        idleFor(3100);
        final File dy = new File(cacheDir, "video/dy.mp4");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dy.getAbsolutePath().equals(playing(activity));
            }
        });
        assertTrue(dy.length() > 0);
        boolean progress = false;
        // The mix must have logged at least one progress line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            progress |= item.msg.contains("----进度值----");
        }
        assertTrue(progress);
        // Afterwards the raw recording is deleted and no video/nosound.mp4 is left.
        assertFalse(recording.exists());
        assertFalse(new File(cacheDir, "video/nosound.mp4").exists());
    }

    @Test
    public void musicThatCannotBeComposedKeepsTheRecording() throws Exception {
        // An empty file as the music makes the mix fail. The screen then previews the untouched
        // recording, keeps it, and shows the composition-failed toast.
        File bgm = new File(cacheDir, "music/broken.m4a");
        bgm.getParentFile().mkdirs();
        new java.io.FileOutputStream(bgm).close();
        final VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bgm", bgm.getAbsolutePath())).setup().get();
        File recording = recordTwoSeconds(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return playing(activity) != null;
            }
        });
        assertEquals(recording.getAbsolutePath(), playing(activity));
        assertTrue(recording.exists());
        assertEquals("视频合成失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browseOneAndSeveralVideos() throws Exception {
        // Runs once with one path and once with three. The pager holds one page per path, page 0
        // plays the first path, and a click on it finishes the screen.
        for (String[] paths : new String[][]{{"/v/a.mp4"}, {"/v/a.mp4", "/v/b.mp4", "/v/c.mp4"}}) {
            BrowseVideoActivity activity = Robolectric.buildActivity(BrowseVideoActivity.class,
                    new Intent().putStringArrayListExtra("video_path", new ArrayList<>(Arrays.asList(paths)))).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
            assertEquals(paths.length, pager.getAdapter().getCount());
            // instantiateItem builds page 0 directly, without laying out the pager.
            View page = (View) pager.getAdapter().instantiateItem(pager, 0);
            assertEquals("/v/a.mp4", shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoURIString());
            page.findViewById(R.id.video).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void testScreenTurnsTheRecordingIntoAGif() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The video button starts VideoActivity for a result, under the VideoRecord request code.
        activity.findViewById(R.id.btn_video).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MediaHelper.ActivityRequestCode.VideoRecord.value(), started.requestCode);

        File clip = ffmpeg(new File(cacheDir, "video/clip.mp4"), true, 2);
        // Delivering a result that holds a real clip path makes the screen write video/v2g.gif off
        // the main thread, so the test waits until that file is non-empty.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("path", clip.getAbsolutePath()));
        final File gif = new File(cacheDir, "video/v2g.gif");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gif.length() > 0;
            }
        });
    }
}
