/*
 * Static UI helpers. Error-bar calls are posted to the main activity's handler. Loading dialogs
 * are shown and dismissed with a guard against a finishing Activity. The soft keyboard is hidden
 * by repeated attempts from a worker thread until the input method confirms it. The drawer's swipe
 * edge is widened through reflection, and the status bar is tinted. The dialog returned by
 * showLoadingDialog, which may be null, is what dismissLoadingDialog takes back.
 */
package com.beldenia.parent.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.beldenia.parent.MeansApplication;

import java.lang.reflect.Field;

/**
 * Description: //通用UI帮助函数(如加载中，网络错误提示等)
 */
public class UIHelper {
	/**
	 * 显示网络错误提示
	 * @param app 上下文
	 */
	public static void showErrorBar(String text, final MeansApplication app) {
		// Does nothing when the application has no main activity. Posting makes showErrorBar run
		// on that activity's handler thread, so callers may be on any thread.
		if (app.mainActivity != null) {
			app.mainActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					app.mainActivity.showErrorBar(text);
				}
			});
		}
	}
	/**
	 * 隐藏网络错误提示
	 * @param app 上下文
	 */
	public static void hideErrorBar(final MeansApplication app) {
		if (app.mainActivity != null) {
			app.mainActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					app.mainActivity.hideErrorBar();
				}
			});
		}
	}
	
	/**
	 * 显示加载中窗口
	 * @param app 上下文
	 */
	public static ProgressDialog showLoadingDialog(Context app) {
		return showLoadingDialog(app, "\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019......");
	}
	/**
	 * 显示加载中窗口
	 * @param app 上下文
	 */
	public static ProgressDialog showLoadingDialog(Context app, String txtMsg) {
		// Only a finishing Activity blocks the dialog; non-Activity contexts always try. Returns
		// null when blocked or when show() throws, so callers must accept null, which
		// dismissLoadingDialog does.
		boolean isRun = true;
		if (app instanceof Activity) {
			if (app != null && ((Activity) app).isFinishing()) {
				isRun = false;
			}
			else {
				isRun = true;
			}
		}
		ProgressDialog pd = null;
		if (isRun) {
			try{
			pd = new ProgressDialog(app);
			pd.setMessage(txtMsg);
			pd.show();
			}catch(Exception e){Utility.DebugError(e);}
		}
		return pd;
	}
	 
	/**
	 * 隐藏输入法键盘
	 * 
	 * @param app		上下文
	 * @param web		WebView对象
	 * @param handler	用于在UI线程执行隐藏的handler，可为null
	 */
	public static void HideKeyboard(final Context app, final WebView web, final Handler handler) {
		final InputMethodManager mgr = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Set once the input method reports the keyboard hidden; it stops the retry loop below.
		final boolean[] isOk = {false}; //收到隐藏键盘成功确认
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called on a thread that has one; the ResultReceiver delivers its result there.
		final Handler hdl = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isOk[0] = true;
				super.handleMessage(msg);
			}
		};

		final ResultReceiver rr = new ResultReceiver(hdl) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if(resultCode==InputMethodManager.RESULT_HIDDEN){//隐藏成功
					Message msg = new Message();
					msg.arg1 = resultCode;
					hdl.handleMessage(msg);
				}
				super.onReceiveResult(resultCode, resultData);
			}
		};

		//启动线程，每40毫秒强行执行一次隐藏键盘，在未收到确认前，最多持续执行15次
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The first attempt runs at once and later ones 40 ms apart: at most 15 attempts
				// spread over about 14 × 40 = 560 ms.
				for(int i=0;i<15;i++){
					if(!isOk[0]){
						//40毫秒隐藏一次
						if(i>0){try {Thread.sleep(40);} catch (InterruptedException e) {e.printStackTrace();}}
						// Without a handler the hide call is made directly from this worker
						// thread; with one, each attempt is posted to it.
						if(handler==null){
							//隐藏虚拟键盘
							mgr.hideSoftInputFromWindow(web.getWindowToken(), 0, rr);
						}else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									//隐藏虚拟键盘
									mgr.hideSoftInputFromWindow(web.getWindowToken(), 0, rr);
								}
							});
						}
					}else{
						return;
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * 隐藏加载中窗口
	 * @param pd 取出来的对话框
	 * @param app 上下文
	 */
	public static void dismissLoadingDialog(ProgressDialog pd, Context app) {
		// Uses the same finishing-Activity guard as showLoadingDialog. A null dialog is ignored,
		// and dismiss failures are logged.
		boolean isRun = true;
		if (app instanceof Activity) {
			if (app != null && ((Activity) app).isFinishing()) {
				isRun = false;
			}
			else {
				isRun = true;
			}
		}
		if (isRun && pd != null) {
			try{
			pd.dismiss();
			}catch(Exception e){Utility.DebugError(e);}
		}
	}
	
	
	/**
	 * 设置手指可移动边的大小
	 */
	public static void SetDrawerLeftEdgeSize (Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) { 
		// Reads the drawer's private fields by reflection. If they are absent, the exception is
		// swallowed and the edge stays as it was.
		if (activity == null || drawerLayout == null) return; 
		try { 
			// find ViewDragHelper and set it accessible 
			Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger"); 
			leftDraggerField.setAccessible(true); 
			ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout); 
			// find edgesize and set is accessible 
			Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize"); 
			edgeSizeField.setAccessible(true); 
			int edgeSize = edgeSizeField.getInt(leftDragger); 
			// set new edgesize 
			DisplayMetrics dm = new DisplayMetrics(); 
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The edge only grows. A width of 1080 px at 0.3 gives 324, which replaces a smaller
			// current edge such as 40; a larger current edge is kept.
			edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (dm.widthPixels * displayWidthPercentage))); 
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) { } 
	}
	
	/**
	 * 作用：设置系统状态栏的背景色，默认：#192e72
	 * 参数：activity是当前活动的上下文
	 */
	public static void showStatusBar(Activity activity) {
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#192e72"));
	}
	/**
	 * 作用：设置系统状态栏的背景色
	 * 参数：activity是当前活动的上下文，color为颜色字符串
	 */
	public static void showStatusBar(Activity activity, String color) {
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		// If the color string cannot be parsed, Color.parseColor throws IllegalArgumentException
		// to the caller.
		tintManager.setTintColor(Color.parseColor(color));
	}
}
