/*
 * A process-wide singleton extracts a video's first frame by running an external ffmpeg process
 * that writes a temporary PNG, then decodes that PNG into a Bitmap.
 */
package com.beldenia.parent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 视频图片助手
 */
public class BitmapHelper2 {
    private static final BitmapHelper2 INSTANCE = new BitmapHelper2();

    public static BitmapHelper2 getInstance() {
        return INSTANCE;
    }

    /** The video's first frame (extracted with ffmpeg), or null. */
    public Bitmap createVideoThumbnail(String videoPath) {
        try {
            File frame = File.createTempFile("thumbnail", ".png");
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", videoPath, "-frames:v", "1",
                    frame.getAbsolutePath()).redirectErrorStream(true).start();
            // The output is drained before waitFor, since a full pipe can stall the process;
            // stderr is merged into it by redirectErrorStream.
            while (process.getInputStream().read() >= 0) {
                // ffmpeg's messages are not needed
            }
            // Only a zero exit code gets the frame decoded; any other exit returns null.
            Bitmap bitmap = process.waitFor() == 0 ? BitmapFactory.decodeFile(frame.getAbsolutePath()) : null;
            frame.delete();
            return bitmap;
        } catch (Exception e) {
            Utility.DebugError(e);
            return null;
        }
    }
}
