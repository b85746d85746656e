/*
 * Turns sensor angles into requested screen orientations on the Activity it was built with. The
 * context must be an Activity, because every branch casts it. Events arrive only after enable() is
 * called on the inherited listener.
 */
package com.beldenia.parent.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Description: //方向监听
 */
public class OrientoinHelper extends OrientationEventListener {
	/**
	 * Kept to read the current configuration and to request orientation changes.
	 */
	private Context context;

	public OrientoinHelper(Context ctx) {
		super(ctx);
		context = ctx;
	}

	public OrientoinHelper(Context ctx, int rateType) {
		super(ctx, rateType);
		context = ctx;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		int screenOrientation = context.getResources().getConfiguration().orientation;
		// Angles 0–44 and 316–359 mean portrait, 226–314 landscape, 46–134 reverse landscape and
		// 136–224 reverse portrait. The exact values 45, 135, 225 and 315, and the unknown reading
		// -1, match no branch and change nothing. For example, 270 requests landscape unless it is
		// already requested.
		if ((orientation >= 0 && orientation < 45) || orientation > 315) {
			// Portrait is checked against the current configuration, the other three against the
			// requested orientation, so repeated events in one range do not re-request it.
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT || orientation == 9) {// 如果已经是竖屏状态，则不需要改变        
				return;
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (orientation > 225 && orientation < 315) {
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				return;
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换到横屏   
			}
		} else if (orientation > 45 && orientation < 135) {
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				return;
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		} else if (orientation > 135 && orientation < 225) {
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				return;
			} else{
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);			
			}
		}
	}
}
