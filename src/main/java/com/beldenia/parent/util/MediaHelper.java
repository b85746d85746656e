/*
 * Starts the video recording screen and plays voice files through one shared static MediaPlayer,
 * routing the audio to the speaker, the earpiece or a Bluetooth headset; StopVoicePlay undoes both
 * the player and that routing.
 */
package com.beldenia.parent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.beldenia.parent.video.VideoActivity;

import java.io.IOException;

/**
 * 音视频
 */
public class MediaHelper {
    /**
     * One player is shared by every call, and a new PlayVoiceFile releases the previous one, so
     * only one file plays at a time.
     */
    private static MediaPlayer player;

    public enum ActivityRequestCode {
        VideoRecord(2001);

        private final int value;

        ActivityRequestCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Opens the recording screen for its result ("path" and "second"). */
    public static void VideoRecord(Activity activity) {
        // The caller's onActivityResult receives request code 2001.
        activity.startActivityForResult(new Intent(activity, VideoActivity.class), ActivityRequestCode.VideoRecord.value());
    }

    /** Plays the file: mode 0 on the speaker, 1 on the earpiece, 2 on a Bluetooth headset. */
    public static void PlayVoiceFile(String path, int mode, Context context, MediaPlayer.OnCompletionListener listener) throws IOException {
        if (player != null) {
            player.release();
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Modes 1 and 2 both use the voice-call stream in communication mode with the speakerphone
        // off; mode 2 also opens the SCO link.
        int stream = mode == 0 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        am.setMode(mode == 0 ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(mode == 0);
        if (mode == 2) {
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        }
        player = new MediaPlayer();
        player.setAudioStreamType(stream);
        player.setDataSource(path);
        player.setOnCompletionListener(listener);
        // prepare is synchronous and throws IOException for an unreadable path before start is
        // reached.
        player.prepare();
        player.start();
    }

    public static void StopVoicePlay(Context context) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.isBluetoothScoOn()) {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
        // The mode is reset even when nothing was playing, so this also clears the routing left by
        // mode 1.
        am.setMode(AudioManager.MODE_NORMAL);
    }
}
