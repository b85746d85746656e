package com.beldenia.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** What several tests share: waiting on the main looper, and real clips made with ffmpeg. */
public class TestSupport {

    /** Runs the main looper until the condition holds (fails after 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A real clip (test pattern, with a tone unless silent) made with ffmpeg. */
    public static File ffmpeg(File out, boolean video, int seconds) throws Exception {
        out.getParentFile().mkdirs();
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        if (video) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=64x48:rate=5"));
        }
        cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds)));
        if (video) {
            cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        }
        cmd.add(out.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }
}
