/*
 * Thin wrappers over the Umeng MobclickAgent statistics SDK. Activity-level onResume/onPause pair
 * a page start or end with the session call, then call the empty onPageStart/onPageEnd hooks. The
 * fragment variants record page start and end only for tab titles that isAllowUMENG accepts, and
 * they skip the session calls.
 */
package com.beldenia.parent.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计工具类
 */
public class UmengHelper {
	public static void onEvent(Context app, String event_id){
		MobclickAgent.onEvent(app, event_id);
	}

	public static void onEvent(Context app, String event_id, String lable){
		MobclickAgent.onEvent(app, event_id, lable);
	}

	public static void onEvent(Context app, String event_id, Map<String, String> map) {
		MobclickAgent.onEvent(app, event_id, map);
	}

	public static void onEventValue(Context app, String event_id, Map<String, String> map, int value) {
		MobclickAgent.onEventValue(app, event_id, map, value);
	}

	/**
	 * 判断是否允许友盟统计
	 */
	public static boolean isAllowUMENG(Context app, String tabTitle) {
		// Returns true only for three fixed escaped tab titles. The flag values only select the
		// result, and the context is unused. A null title throws NullPointerException.
		int flag = -1;
		if (tabTitle.equals("\u6210\u957f\u8ba1\u5212")) {
			flag = 0;
		} else if (tabTitle.equals("\u5bb6\u56ed\u5171\u80b2")) {
			flag = 1;
		} else if (tabTitle.equals("\u6211\u7684")) {
			flag = 2;
		} else {
			flag = -1;
		}
		if (flag == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 启动页面
	 *
	 * @param ctx
	 * @param pageName 启动页面的id
	 */
	public static void onResume(Context ctx, String pageName) {
		// 第一个参数只是设置Activity页面的名字,不能有特殊字
		MobclickAgent.onPageStart(pageName);
		// Page start is recorded before the session resume, and onPause reverses this with page
		// end before session pause. Each Activity must therefore call both methods with the same
		// pageName.
		MobclickAgent.onResume(ctx); // 参数Context指的是当前Activity，必须调用
		onPageStart(ctx, pageName);
		Utility.DebugMsg("------onResume()-------" + pageName);
	}

    /**
     * 暂停
     *
     * @param ctx
     * @param pageName
     */
	public static void onPause(Context ctx, String pageName) {
		MobclickAgent.onPageEnd(pageName);// 这个参数是自定义的ID,不能含特殊字
		MobclickAgent.onPause(ctx); // 参数Context指的是当前Activity，必须调用
		onPageEnd(ctx, pageName);
        Utility.DebugMsg("------onPause()-------" + pageName);
	}

	/**
	 * 当Fragment时，开启页面
	 *
	 * @param pageName Fragment名称
	 */
	public static void onFragmentResume(Context ctx, String pageName) {
		//判断是否允许友盟统计。
		boolean isAllow = isAllowUMENG(ctx, pageName);
		// A title outside the allowed set records nothing, so fragment pages under other tabs
		// never open a page.
		if (isAllow) {
            Utility.DebugMsg("------onFragmentResume()------" + pageName);
			MobclickAgent.onPageStart(pageName);
			onPageStart(ctx, pageName);
		}
	}

    /**
     * 当Fragment暂停时或切换Fragment时使用对应的此函数
     *
     * @param pageName Fragment名称
     */
	public static void onFragmentPause(Context ctx, String pageName) {
		//判断是否允许友盟统计。
		boolean isAllow = isAllowUMENG(ctx, pageName);
		// Uses the same filter as onFragmentResume, so an end is recorded only for titles that
		// were allowed to start.
		if (isAllow) {
            Utility.DebugMsg("------onFragmentPause()------" + pageName);
			MobclickAgent.onPageEnd(pageName);
			onPageEnd(ctx, pageName);
		}
	}

	/**
	 * 页面开始时的扩展点，目前不做处理
	 *
	 * @param pageName
	 */
	public static void onPageStart(Context ctx, String pageName) {
	}

	/**
	 * Empty hook called after every page end, paired with the empty onPageStart.
	 */
	public static void onPageEnd(Context ctx, String pageName) {
	}
}
