/*
 * Records a short video while the shoot button is held, plays an optional background track from
 * the "bgm" extra during capture, and then loops the clip for preview. Touch events drive the
 * flags isStartRecord, isCanceled and isTimeArrowed. A finished take, whether ended by release or
 * by the recorder's time limit, reaches the handler as message 1. With a track, the handler chains
 * two FFmpeg passes before preview: the first strips the recorded audio and the second mixes in
 * the track. Confirming returns the file path and recorded seconds to the caller with RESULT_OK.
 */
package com.beldenia.parent.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.ffmpeg.FFmpegCommands;
import com.beldenia.parent.ffmpeg.FFmpegRun;
import com.beldenia.parent.ui.BaseActivity;
import com.beldenia.parent.ui.qiaoma.QiaomaHelper;
import com.beldenia.parent.ui.webrtc.MediaService;
import com.beldenia.parent.util.DialogHelper;
import com.beldenia.parent.util.MediaHelper;
import com.beldenia.parent.util.ServiceHelper;
import com.beldenia.parent.util.Utility;

import java.io.File;

public class VideoActivity extends BaseActivity {

	// 设置
	private RelativeLayout rl_set, rl_play;
	private Button mShootBtn;
	private TextView notice;
	private TextView cancel;
	/** 是否取消录制 */
	private boolean isCanceled = false;
	/** 是否达到最大录制时间 */
	private boolean isTimeArrowed = false;
	/** 是否开始录制 */
	private boolean isStartRecord;
	/**
	 * Y of the press. Later move events compare against it to detect the upward cancel swipe.
	 */
	private float downY;
	/**
	 * Press and release times in milliseconds. A gap of 450 ms or less counts as a tap that is too
	 * short.
	 */
	long starttime = 0;
	long endtime = 0;
	private ImageView img_camera;

	// 视频录制
	private MovieRecorderView mRecorderView;
	private MyVideoView mVideoView;
	private MeansApplication app;
	// 录制视频路径
	private String videoPath;
	// 配乐文件路径
	private String bgmPath;
	// 去背景音频的视频路径
	private String nosoundPath;
	// 抖音视频路径
	private String dyPath;
	/** 缓存目录 */
	private String cacheDir;
	/**
	 * Set by changeAudioModel and read by playBgm to choose the playback mode.
	 */
	private boolean isBloothEar;// 蓝牙耳机
	private boolean isInsertEar;// 插入耳麦
	/**
	 * Set from the recorder's count when a take ends. It is returned to the caller and limits the
	 * compose pass.
	 */
	private int second;// 录制秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 全屏显示窗口
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_record);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		mVideoView = (MyVideoView) findViewById(R.id.video_view);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mRecorderView.setContext(this);
		mShootBtn = (Button) findViewById(R.id.shoot_button);
		notice = (TextView) findViewById(R.id.notice);
		cancel = (TextView) findViewById(R.id.cancel);
		app = Utility.GetApplication(this);
		// Recordings and both FFmpeg outputs are written under cacheDir + "video/".
		cacheDir = app.getCurrentUser(false).getCacheDir();
		mShootBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 记录程序按下时间
					isStartRecord = true;
					starttime = System.currentTimeMillis();
					downY = event.getY();
					// Recording starts only if the press is still held after 500 ms. Every release
					// clears isStartRecord in ACTION_UP, so a release before this runs records nothing.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isStartRecord) {
								notice.setVisibility(View.VISIBLE);
								cancel.setVisibility(View.GONE);
								img_camera.setVisibility(View.GONE);
								mRecorderView
										.record(cacheDir + "video/",
												new MovieRecorderView.OnRecordFinishListener() {
													@Override
													public void onRecordFinish() {
														isTimeArrowed = true;
														handler.sendEmptyMessage(1);
													}
												});
								if (bgmPath != null) {
									playBgm();
								}
							}
						}
					}, 500);
					break;
				case MotionEvent.ACTION_UP:
					isStartRecord = false;
					endtime = System.currentTimeMillis();
					// A release within 450 ms comes before the 500 ms delayed start, so nothing is
					// recording yet. For example, a 300 ms tap only shows the toast.
					if ((endtime - starttime) <= 450) {
						isStartRecord = false;
						notice.setVisibility(View.GONE);
						cancel.setVisibility(View.GONE);
						Toast.makeText(VideoActivity.this, "您录制的时间太短了!", Toast.LENGTH_SHORT)
								.show();
					} else {
						// When the recorder hit its limit, onRecordFinish already sent message 1,
						// so the release does nothing more.
						if (!isTimeArrowed) {
							notice.setVisibility(View.GONE);
							cancel.setVisibility(View.GONE);
							if (isCanceled) {// 取消
								onCancelVideo();
							} else {
								// 完成
								if (mRecorderView.getTimeCount() > 1) {
									handler.sendEmptyMessage(1);
								} else {
									Toast.makeText(VideoActivity.this,
											"您录制的时间太短了", Toast.LENGTH_SHORT).show();
									onCancelVideo();
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging up more than 100 px marks the take as cancelled, and returning
					// within 50 px clears the mark. Between the two thresholds the previous state
					// stays. For example, with downY 600, moveY 480 gives 120 and cancels, while
					// moveY 560 gives 40 and resumes.
					if (!isTimeArrowed && isStartRecord) {
						float moveY = event.getY();
						if (downY - moveY > 100) {
							isCanceled = true;
							cancel.setVisibility(View.VISIBLE);
							notice.setVisibility(View.GONE);
						}
						if (downY - moveY < 50) {
							isCanceled = false;
							notice.setVisibility(View.VISIBLE);
							cancel.setVisibility(View.GONE);
						}
					}
					break;
				}
				// Consuming every event keeps move and up events arriving for this button.
				return true;
			}
		});
		// Started here and stopped again in onDestroy.
		ServiceHelper.startMediaService(this);
		Intent intent = getIntent();
		if (intent.hasExtra("bgm")) {
			bgmPath = intent.getStringExtra("bgm");
			nosoundPath = cacheDir + "video/nosound.mp4";
			dyPath = cacheDir + "video/dy.mp4";
			// The track's metadata is read off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					setDuration();
				}
			}).start();
		}
	}

	/**
	 * Reads the track length in milliseconds and limits recording to whole seconds, so 15800 ms
	 * gives 15. Any failure, such as a missing duration, is only logged and leaves the recorder's
	 * own limit. The retriever is released in every case.
	 */
	private void setDuration() {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(bgmPath);
			String strDuration = retr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			int duration = Integer.parseInt(strDuration);
			mRecorderView.setRecordDuration(duration / 1000);
			Utility.DebugMsg("------当前背景音乐时长--------->" + duration);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Discards the current take. It stops the music, deletes any recorded file, then stops and
	 * releases the recorder. The flags are reset so the next press starts clean.
	 */
	public void onCancelVideo() {
		stopBgm();
		img_camera.setVisibility(View.VISIBLE);
		isTimeArrowed = false;
		isCanceled = false;
		if (mRecorderView.getmRecordFile() != null) {
			mRecorderView.getmRecordFile().delete();
		}
		mRecorderView.stopRecord();
		mRecorderView.releaseRecord();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopBgm();
			img_camera.setVisibility(View.GONE);
			mRecorderView.stopRecord();
			mRecorderView.releaseRecord();
			File file = mRecorderView.getmRecordFile();
			// A missing or empty file means the recorder produced nothing, so the user is asked to
			// record again.
			if (file.exists() && file.length() > 0) {
				videoPath = mRecorderView.getmRecordFile().getAbsolutePath();
				second = mRecorderView.getTimeCount();
				// With a track, the first pass writes a silent copy to nosoundPath, and
				// makeDyVideo continues from there.
				if (bgmPath != null) {
					String[] command = FFmpegCommands.extractVideo(videoPath,
							nosoundPath);
					makeDyVideo(command, false);
				} else {
					viewPlay(false);
				}
			} else {
				Toast.makeText(VideoActivity.this, "视频录制失败,请重新录制", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the preview and confirm panels and loops the clip. isDy true switches videoPath to the
	 * composed file, so both the preview and the returned path use it.
	 */
	private void viewPlay(boolean isDy) {
		try {
			rl_play.setVisibility(View.VISIBLE);
			rl_set.setVisibility(View.VISIBLE);
			if (isDy) {
				videoPath = dyPath;
			}
			mVideoView.setVideoURI(Uri.parse(videoPath));
			mVideoView.start();
			mVideoView.requestFocus();
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					mp.setLooping(true);
				}
			});
			// Completion reloads the same URI and starts again, in addition to setLooping in
			// onPrepared.
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mVideoView.setVideoURI(Uri.parse(videoPath));
					mVideoView.start();
				}
			});
			// Returning true marks the error as handled, so VideoView shows no default error
			// dialog.
			mVideoView.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return true;
				}
			});
			// The extra thread only schedules the work. The thumbnail itself is taken on the
			// handler's thread half a second later and stored on the application object.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								QiaomaHelper helper = new QiaomaHelper(
										VideoActivity.this);
								app.videoImgBase64 = helper.getVideoThumbnail(
										videoPath, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is set and the screen closed only when the file exists and is non-empty;
	 * otherwise the screen stays open.
	 */
	private void finishActivity() {
		mRecorderView.stop();
		File file = new File(videoPath);
		if (file.exists() && file.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("path", videoPath);
			intent.putExtra("second", second);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	public void onToolButtonClick(View v) {
		// The back key passes null and is handled like the back button. The take is deleted and no
		// result is set.
		if (v == null || v.getId() == R.id.btn_back) {
			stopBgm();
			mRecorderView.stop();
			if (mRecorderView.getmRecordFile() != null) {
				mRecorderView.getmRecordFile().delete();
			}
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if (v.getId() == R.id.img_camera) {
			mRecorderView.switchCamera();
		} else if (v.getId() == R.id.btn_ok) {
			stopBgm();
			finishActivity();
		} else if (v.getId() == R.id.btn_cancel) {
			stopBgm();
			isTimeArrowed = false;
			mVideoView.stopPlayback();
			img_camera.setVisibility(View.VISIBLE);
			rl_play.setVisibility(View.GONE);
			rl_set.setVisibility(View.GONE);
			notice.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			if (mRecorderView.getmRecordFile() != null) {
				mRecorderView.getmRecordFile().delete();
			}
			app.videoImgBase64 = null;
		}
	}

	@Override
	public void changeAudioModel(String type, boolean isConnected) {
		if (type.equals("InsertEar")) {
			isInsertEar = isConnected;
		} else if (type.equals("BloothEar")) {
			isBloothEar = isConnected;
		}
		stopBgm();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onToolButtonClick(null);
		}
		// The base handler still runs after the back button logic has called finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent(this, MediaService.class);
		stopService(intent);
		super.onDestroy();
	}

	/**
	 * Playback is started from the handler's thread. A Bluetooth headset takes precedence with
	 * mode 2. A wired headset, or a chatVoiceCall setting that parses as true, gives mode 1;
	 * otherwise the mode is 0.
	 */
	private void playBgm() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					int mode = 0;
					if (isBloothEar) {// 是否蓝牙耳机
						mode = 2;
					} else if (isInsertEar
							|| Boolean
									.parseBoolean(app.getCurrentUser(false).settings
											.get("chatVoiceCall").getValue())) {
						mode = 1;
					}
					MediaHelper.PlayVoiceFile(bgmPath, mode,
							VideoActivity.this, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Without a bgm extra nothing was started, so nothing is stopped.
	 */
	private void stopBgm() {
		if (bgmPath != null) {
			MediaHelper.StopVoicePlay(this);
		}
	}

	/**
	 * Two passes are chained. isOk false runs the strip step and shows the loading dialog. Its
	 * onEnd starts the compose step with isOk true, which closes the dialog, deletes the silent
	 * file and plays dyPath; the raw recording is deleted only when composing succeeded, else it
	 * is kept and played.
	 */
	private void makeDyVideo(String[] command, final boolean isOk) {
		if (!isOk) {
			DialogHelper.dialogLoading(handler, this, "正在合成抖音视频,请稍候");
		}
		FFmpegRun.execute(command, new FFmpegRun.FFmpegRunListener() {
			@Override
			public void onStart() {
				if (!isOk) {
					Utility.DebugMsg("----开始合成----");
				}
			}

			@Override
			public void onProgress(int progress) {
				Utility.DebugMsg("----进度值----" + progress);
			}

			@Override
			public void onEnd(int result) {
				if (isOk) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogHelper.dismissLoading();
						}
					});
					// The silent copy is deleted here. Only a composed dyPath replaces the raw
					// recording for playback and the result; a failed pass keeps the recording.
					if (result == 0) {
						new File(videoPath).delete();
					} else {
						Toast.makeText(VideoActivity.this, "视频合成失败", Toast.LENGTH_SHORT).show();
					}
					new File(nosoundPath).delete();
					viewPlay(result == 0);
				} else {
					// Second pass: mixes bgmPath over the silent copy into dyPath, using the
					// recorded seconds.
					String[] command = FFmpegCommands.composeVideo(nosoundPath,
							bgmPath, dyPath, second);
					makeDyVideo(command, true);
				}
			}
		});
	}
}
