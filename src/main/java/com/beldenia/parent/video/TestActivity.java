/*
 * Records a video and turns its first three seconds into a GIF through two ffmpeg passes.
 * onActivityResult stores the recorded path and runs the palette pass. When that ends, makeDyVideo
 * builds and runs the pass that applies the palette, then dismisses the loading dialog through
 * handler. The palette and GIF paths sit under the current user's cache directory, and the -y flag
 * overwrites them on each run.
 */
package com.beldenia.parent.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.beldenia.parent.R;
import com.beldenia.parent.ffmpeg.FFmpegRun;
import com.beldenia.parent.ui.BaseActivity;
import com.beldenia.parent.util.DialogHelper;
import com.beldenia.parent.util.MediaHelper;
import com.beldenia.parent.util.Utility;

public class TestActivity extends BaseActivity {

    private String path;
    private String cacheDir;
    private Handler handler;
    private String video2Gif;
    private String palette;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
       
        handler = new Handler();
        cacheDir = app.getCurrentUser(false).getCacheDir();
        video2Gif = cacheDir + "video/v2g.gif";
        palette = cacheDir + "video/palette.png";
    }

    public void onToolButtonClick(View v) {

        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    public void onVideoClick(View v) {
        MediaHelper.VideoRecord(this);
    }

    // 首次调用生成调色板，结束后再用调色板生成gif
    private void makeDyVideo(String[] command, final boolean isOk) {
        // isOk is false for the palette pass and true for the GIF pass, so the loading dialog is
        // shown only once, at the start of the first pass.
        if (!isOk) {
            DialogHelper.dialogLoading(handler, this, "正在合成gif,请稍候");
        }
        FFmpegRun.execute(command, new FFmpegRun.FFmpegRunListener() {

            @Override
            public void onStart() {
                if (!isOk) {
                    Utility.DebugMsg("----开始合成----");
                }
            }

            @Override
            public void onProgress(final int value) {

                Utility.DebugMsg("----进度值----" + value);
            }

            @Override
            public void onEnd(int result) {
                if (isOk) {
                    // The dismissal is posted through handler, which was created in onCreate, so
                    // it runs on that thread whichever thread calls onEnd.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            DialogHelper.dismissLoading();
                        }
                    });
                } else {
                    // The second pass starts whatever result code the first pass returns, and it
                    // reads path from the field set in onActivityResult.
                    String[] command = mp4ToGif(path, video2Gif, palette, 1);
                    makeDyVideo(command, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == MediaHelper.ActivityRequestCode.VideoRecord.value()) {
            path = data.getExtras().getString("path");
            String[] command = mp4ToGif(path, video2Gif, palette, 0);
            makeDyVideo(command, false);
        }
    }

    public String[] mp4ToGif(String mp4, String gifNew, String gifTemp, int flag) {
        String[] command = null;
        String cmd = null;
        // The filter takes five frames per second at 480 pixels wide, with height -1 keeping the
        // aspect ratio, and scales with Lanczos. Both passes use the same filter so the palette
        // matches the frames it is applied to.
        String filter = "fps=5,scale=480:-1:flags=lanczos";
        if (flag == 0) {

            command = new String[] { "ffmpeg", "-v", "warning", "-ss", "00:00:00", "-t", String.valueOf(3), "-i", mp4,
                    "-vf", filter + ",palettegen", "-y", gifTemp };

        } else if (flag == 1) {

            command = new String[] { "ffmpeg", "-v", "warning", "-ss", "00:00:00", "-t", String.valueOf(3), "-i", mp4,
                    "-i", gifTemp, "-lavfi", filter + " [x]; [x][1:v] paletteuse", "-y", gifNew };
        } else {
            // The command is built by splitting on spaces, so a path containing a space becomes
            // several arguments.
            cmd = "ffmpeg -i " + mp4 + " -ss 1 -t 3 -vf scale=480:-1 -r 5 " + gifNew;
            command = cmd.split(" ");
        }
        return command;

    }
}
