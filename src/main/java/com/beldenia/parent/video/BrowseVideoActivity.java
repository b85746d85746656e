/*
 * Shows a swipeable set of videos whose paths come in the intent's "video_path" list, with one
 * inflated page per path. Only the selected page plays. Page selection drives playback:
 * onPageSelected stops the previous VideoView and calls playVideo, which binds that page's player
 * and loops it. The isFirst flag and a forced jump in onCreate make the opening page fire a
 * selection too. Tapping a video closes the screen.
 */
package com.beldenia.parent.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.beldenia.parent.R;
import com.beldenia.parent.ui.BaseActivity;

import java.util.ArrayList;

public class BrowseVideoActivity extends BaseActivity {

	private RelativeLayout photo_relativeLayout;
	private VideoView mVideoView;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<String> videos = new ArrayList<String>();
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		int id = intent.getIntExtra("ID", 0);
		videos = intent.getStringArrayListExtra("video_path");
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		for (int i = 0; i < videos.size(); i++) {
			View videoPlay = LayoutInflater.from(this).inflate(R.layout.video_play, null);
			listViews.add(videoPlay);
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// With a start index of 0 the pager already sits on page 0, so setting page 0 again would
		// fire no selection. Moving to page 1 first, with isFirst telling onPageSelected to skip
		// playing it, makes the move back to 0 start playback. A single page has no page 1, so
		// instantiateItem plays it instead.
		if (id == 0) {
			if (listViews.size() > 1) {
				isFirst = true;
				pager.setCurrentItem(1);
			}
			pager.setCurrentItem(0);
		} else {
			pager.setCurrentItem(id);
		}
	}

	public void playVideo(final int position) {

		View videoPlay = listViews.get(position);
		mVideoView = (VideoView) videoPlay.findViewById(R.id.video_view);
		FrameLayout frame = (FrameLayout) videoPlay.findViewById(R.id.video);
		mVideoView.setVideoURI(Uri.parse(videos.get(position)));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				mp.start();
				mp.setLooping(true);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mVideoView.setVideoURI(Uri.parse(videos.get(position)));
				mVideoView.start();
			}
		});
        // 设置视频播放出错时的监听器
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override  
            public boolean onError(MediaPlayer mp, int what, int extra) {
            	// Returning true marks the error as handled, so VideoView shows no error dialog
            	// and the completion listener is not called for this error.
            	return true;
            }
        });
		frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mVideoView.stopPlayback();
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> lists;
		/**
		 * The count is fixed at construction, so views added to lists afterwards are never paged.
		 */
		private int size;

		public MyPageAdapter(ArrayList<View> lists) {

			this.lists = lists;
			this.size = lists == null ? 0 : lists.size();
		}

		@Override
		public int getCount() {

			return size;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			if (position == 0 && lists.size() == 1) {
				playVideo(position);
			}
			// destroyItem leaves pages in the container, so a page may still be attached when it
			// is instantiated again. Removing it first avoids adding a view that already has a
			// parent.
			container.removeView(lists.get(position));
			container.addView(lists.get(position));
			return lists.get(position);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Stopping and dropping the previous page's player keeps at most one video playing at
			// a time.
			if(mVideoView != null) {
				mVideoView.stopPlayback();
				mVideoView = null;
			}
			if (position == 1 && isFirst) {
				isFirst = false;
			} else {
				playVideo(position);
			}
		}
	};
}
