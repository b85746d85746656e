/*
 * Owns the camera and a MediaRecorder for one SurfaceView preview. record opens the camera if
 * needed, hands it to the recorder, and starts a one-second tick that stops the recording once the
 * count reaches the duration. stopRecord ends the recording but keeps the recorder object;
 * releaseRecord frees the recorder and takes the camera back, and stop also closes the camera.
 * switchCamera goes through stop, so any recording under way ends before the other camera opens.
 */
package com.beldenia.parent.video;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.beldenia.parent.util.Utility;

import java.io.File;

/**
 * Camera preview and recording with MediaRecorder, into a new .mp4 of the given folder; counts
 * the seconds and stops by itself at the record duration.
 */
public class MovieRecorderView extends LinearLayout {
    private final SurfaceView surfaceView;
    /**
     * The Handler is created on the thread that builds the view, so tick runs on that thread.
     */
    private final Handler handler = new Handler();
    private Activity context;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * This also chooses the orientation hint: 90 for the back camera and 270 for the front.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The duration is in seconds, and tick compares timeCount with it.
     */
    private int recordDuration = 10;
    private int timeCount;
    private File mRecordFile;
    private OnRecordFinishListener onRecordFinishListener;

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * Reposts itself every second; with duration 10, the tenth run, 10 s after the start, stops
     * and notifies instead of reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            if (timeCount >= recordDuration) {
                stopRecord();
                if (onRecordFinishListener != null) {
                    onRecordFinishListener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The SurfaceView is the view's only child and fills it; the preview and the recorder both
        // draw to its surface.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /** The longest recording, in seconds */
    public void setRecordDuration(int seconds) {
        recordDuration = seconds;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    /** Starts recording into a new file of dir; the listener hears when the duration is reached. */
    public void record(String dir, OnRecordFinishListener listener) {
        onRecordFinishListener = listener;
        try {
            new File(dir).mkdirs();
            // The file is named from the current milliseconds, so each call writes a new file, and
            // the path is kept for getmRecordFile.
            mRecordFile = new File(dir, "rec_" + System.currentTimeMillis() + ".mp4");
            openCamera();
            // The camera must be unlocked before setCamera so the recorder can use it; the
            // reconnect in releaseRecord takes it back.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // MediaRecorder needs its sources set before the output format, and the encoders, size
            // and bit rate after it; reordering these calls makes a setter or prepare throw.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(640, 480);
            // This is 1048576 bits per second at 640×480.
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            timeCount = 0;
            // timeCount restarts at 0, and the first tick comes one second after recording starts.
            handler.postDelayed(tick, 1000);
        } catch (Exception e) {
            Utility.DebugError(e);
            // If any step fails, the recorder is released and the camera relocked; the preview
            // stays open and no tick is posted.
            releaseRecord();
        }
    }

    private void openCamera() throws Exception {
        // The camera is opened once and reused across recordings until stop releases it.
        if (camera == null) {
            camera = Camera.open(cameraId);
            // This rotates only the preview for portrait display; the recording's own rotation
            // comes from the orientation hint.
            camera.setDisplayOrientation(90);
            SurfaceHolder holder = surfaceView.getHolder();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    /** Stops the count and the recording. */
    public void stopRecord() {
        // Removing the tick first keeps a pending run from stopping again or calling the listener
        // after a manual stop.
        handler.removeCallbacks(tick);
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when called too soon after start with no data
                // written; the exception is logged and the call carries on.
                mediaRecorder.stop();
            } catch (Exception e) {
                Utility.DebugError(e);
            }
        }
    }

    /** Releases the recorder and gives the camera back to the preview. */
    public void releaseRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // Takes back the lock that unlock gave to the recorder, so this view can use the
                // camera again.
                camera.reconnect();
            } catch (Exception e) {
                Utility.DebugError(e);
            }
        }
    }

    /** Stops everything and releases the camera. */
    public void stop() {
        stopRecord();
        releaseRecord();
        // The preview is stopped before release, and the field is nulled so openCamera opens a
        // fresh camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Changes between the back and the front camera. */
    public void switchCamera() {
        stop();
        // Flips the facing, and openCamera then opens the new id and restarts the preview.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            openCamera();
        } catch (Exception e) {
            Utility.DebugError(e);
        }
    }
}
