package com.beldenia.parent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldenia.parent.ffmpeg.FFmpegRun;

import java.io.File;
import java.util.concurrent.CountDownLatch;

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
            final File frame = File.createTempFile("thumbnail", ".png");
            final CountDownLatch done = new CountDownLatch(1);
            final int[] result = {-1};
            FFmpegRun.execute(new String[]{"ffmpeg", "-v", "error", "-y", "-i", videoPath, "-frames:v", "1", frame.getAbsolutePath()},
                    new FFmpegRun.FFmpegRunListener() {
                        public void onStart() {
                        }

                        public void onProgress(int progress) {
                        }

                        public void onEnd(int code) {
                            result[0] = code;
                            done.countDown();
                        }
                    });
            done.await();
            Bitmap bitmap = result[0] == 0 ? BitmapFactory.decodeFile(frame.getAbsolutePath()) : null;
            frame.delete();
            return bitmap;
        } catch (Exception e) {
            Utility.DebugError(e);
            return null;
        }
    }
}
