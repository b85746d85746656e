/*
 * Runs an external command on its own thread and turns its console output into progress
 * percentages. Standard error is merged into the stream that is read. There, the Duration line
 * gives the total length and each time= line the position reached; all other lines are logged.
 * Listener calls are posted to the main looper in order: onStart, any onProgress calls, then
 * onEnd.
 */
package com.beldenia.parent.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.beldenia.parent.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an ffmpeg command (command[0] is the program) on a worker thread; the listener is told on
 * the main thread, so it may touch the screen.
 */
public class FFmpegRun {
    /**
     * Matches a time such as 00:01:30.00; group 3 keeps fractional seconds.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public interface FFmpegRunListener {
        void onStart();

        /** percent of the input's duration done */
        void onProgress(int progress);

        /** the program's exit code (0 done), -1 when it could not run */
        void onEnd(int result);
    }

    public static void execute(final String[] command, final FFmpegRunListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    public void run() {
                        listener.onStart();
                    }
                });
                // Stays -1 if the process can't be started or reading fails.
                int result = -1;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    double duration = 0;
                    // BufferedReader also ends a line at a lone carriage return, so output
                    // rewritten in place still arrives line by line.
                    for (String line; (line = out.readLine()) != null; ) {
                        Matcher d = DURATION.matcher(line), t = TIME.matcher(line);
                        if (d.find()) {
                            duration = seconds(d);
                        } else if (t.find() && duration > 0) {
                            // Example: Duration 00:01:30.00 is 90 s, and time=00:00:44.90 gives
                            // 100*44.9/90 = 49.9, truncated to 49. A position past the duration is
                            // capped at 100.
                            final int progress = (int) Math.min(100, 100 * seconds(t) / duration);
                            main.post(new Runnable() {
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        } else {
                            Utility.DebugMsg(line);
                        }
                    }
                    // Reached once the output ends; waits for the exit code.
                    result = process.waitFor();
                } catch (Exception e) {
                    Utility.DebugError(e);
                }
                final int end = result;
                main.post(new Runnable() {
                    public void run() {
                        listener.onEnd(end);
                    }
                });
            }
        }, "FFmpegRun").start();
    }

    private static double seconds(Matcher m) {
        // Example: 01:02:03.50 gives 3600 + 120 + 3.5 = 3723.5 seconds.
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
