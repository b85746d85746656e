/*
 * Static helpers that start the app's screens through explicit intents, show toasts and blocking
 * dialogs, and query process, component and settings state. Most launchers put their arguments
 * into intent extras under fixed keys and call startActivity. The selector launchers go through
 * CommonUtils.launchActivityForResult with a request code chosen by the caller. openChat,
 * openTemplate and openRenXin first finish one running instance of the same activity found in the
 * application's activity list. The toast and dialog methods share one pattern: on a thread with no
 * Looper they prepare one, run it, and rely on LooperQuitter to end it, so those calls block until
 * that quit happens.
 */
package com.beldenia.parent.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.photoselector.util.CommonUtils;
import com.beldenia.parent.R;
import com.beldenia.parent.service.StartupBroadcastReceiver;
import com.beldenia.parent.ui.BaseActivity;
import com.beldenia.parent.ui.BlankActivity;
import com.beldenia.parent.ui.TaskmsgActivity;
import com.beldenia.parent.ui.chat.ChatActivity;
import com.beldenia.parent.ui.chat.ShowImageActivity;
import com.beldenia.parent.ui.contact.SelectDepActivity;
import com.beldenia.parent.ui.contact.SelectRoleActivity;
import com.beldenia.parent.ui.contact.SelectUserActivity;
import com.beldenia.parent.ui.contact.ViewGroupActivity;
import com.beldenia.parent.ui.contact.ViewUserActivity;
import com.beldenia.parent.ui.map.MapActivity;
import com.beldenia.parent.ui.renxin.RenXinDetailActivity;
import com.beldenia.parent.ui.renxin.RenXinTemplateDetailActivity;
import com.beldenia.parent.ui.webrtc.ConverseActivity;
import com.beldenia.parent.ui.webrtc.ConverseGroupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method is static and works only on the Context or Fragment it
 * is given.
 */
public class ApplicationHelper {

    /**
     * Starts BlankActivity without expecting a result. The four values travel as extras under keys
     * equal to the parameter names.
     */
    public static void openBlankWindow(Context context, String url, String defaultBackText, String defaultTitle, boolean isRemote) {
        Intent intent = new Intent();
        intent.setClass(context, BlankActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("defaultBackText", defaultBackText);
        intent.putExtra("defaultTitle", defaultTitle);
        intent.putExtra("isRemote", isRemote);
        context.startActivity(intent);
    }

    /**
     * Same extras as openBlankWindow, but the context must be an Activity that is either a
     * TaskmsgActivity or a BlankActivity, because of the casts below.
     */
    public static void openBlankWindowForResult(Context context, String url, String defaultBackText, String defaultTitle, boolean isRemote, int requestCode, String callBackFunctionName) {
        Intent intent = new Intent();
        intent.setClass(context, BlankActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("defaultBackText", defaultBackText);
        intent.putExtra("defaultTitle", defaultTitle);
        intent.putExtra("isRemote", isRemote);
        BaseActivity bAct;
        // A TaskmsgActivity keeps its own resultProcessor; any other context is cast to
        // BlankActivity, and that cast throws ClassCastException for any other type.
        if (context instanceof TaskmsgActivity) {
            bAct = (TaskmsgActivity) context;
        } else {
            bAct = (BlankActivity) context;
        }
        // The callback name is registered under requestCode before the launch, so the entry
        // already exists when a result for that code comes back.
        bAct.resultProcessor.put(requestCode, callBackFunctionName);
        CommonUtils.launchActivityForResult((Activity) context, intent, requestCode);
    }

    /**
     * Callers pass longitude before latitude; both travel as double extras.
     */
    public static void openMap(Context context, double longitude, double latitude) {
        Intent intent = new Intent();
        intent.setClass(context, MapActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        context.startActivity(intent);
    }

    public static void openImage(Context context, String imagePath) {
        openImage(context, imagePath, null);
    }

    /**
     * Wraps the single path in a one-element list sent under "image", with "ID" fixed at 0.
     */
    public static void openImage(Context context, String imagePath, String type) {
        // start ShowImageActivity
        List<String> images = new ArrayList<>();
        images.add(imagePath);
        Intent intent = new Intent(context, ShowImageActivity.class);
        // ArrayList is Serializable, so the cast selects putExtra(String, Serializable) for the
        // list.
        intent.putExtra("image", (Serializable) images);
        intent.putExtra("ID", 0);
        // When type is null the "type" key is left out entirely, so the receiver sees it as
        // absent.
        if (type != null) {
            intent.putExtra("type", type);
        }
        // The context must be an Activity, because it is cast afterwards to apply the fade
        // animations to the transition that was just started.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Scans the application's activity list and finishes the first ChatActivity it finds before
     * starting the new one. Because of the break, only that one is finished even if more are
     * listed.
     */
    public static void openChat(Context context, String otherId, String groupType, String groupId, String groupName, String appCode, String recordId) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("otherId", otherId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("appCode", appCode);
        intent.putExtra("recordId", recordId);

        for (Activity act : Utility.GetApplication(context).activities) {
            if (act instanceof ChatActivity) {
                act.finish();
                break;
            }
        }
        context.startActivity(intent);
    }

    public static void openChat(Fragment fragment, String otherId, String groupType, String groupId, String groupName, String appCode, String recordId) {
        // Delegates with the fragment's host activity as the Context.
        openChat(fragment.getActivity(), otherId, groupType, groupId, groupName, appCode, recordId);
    }

    /**
     * 打开人信模板
     */
    public static void openTemplate(Context context, int msgId, String titleName) {
        // Uses the same finish-then-start pattern as openChat, applied to
        // RenXinTemplateDetailActivity; msgId is an int extra and the name goes under "title".
        Intent intent = new Intent(context, RenXinTemplateDetailActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("title", titleName);
        for (Activity act : Utility.GetApplication(context).activities) {
            if (act instanceof RenXinTemplateDetailActivity) {
                act.finish();
                break;
            }
        }
        context.startActivity(intent);
    }

    public static void openRenXin(Context context, int msgId, String titleName, boolean deleteFlag) {
        Intent intent = new Intent(context, RenXinDetailActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("title", titleName);
        // "notice" is always true. "delete" is added only when deleteFlag is true, so a false flag
        // leaves the key absent instead of storing false.
        intent.putExtra("notice", true);
        if (deleteFlag) {
            intent.putExtra("delete", deleteFlag);
        }
        // Finishes the first open RenXinDetailActivity before the new one starts, as in openChat.
        for (Activity act : Utility.GetApplication(context).activities) {
            if (act instanceof RenXinDetailActivity) {
                act.finish();
                break;
            }
        }
        context.startActivity(intent);
    }

    public static void viewUser(Context context, int userId) {
        Intent intent = new Intent();
        intent.setClass(context, ViewUserActivity.class);
        // The id goes under the lower-case key "userid".
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity for the cast. This form never sets "isSelectAll"; the
     * overload below is identical except that it adds that extra.
     */
    public static void openDepSelector(Context context, String title, String ids, boolean isMutiSelect, boolean forWeb, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDepActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        intent.putExtra("isMutiSelect", isMutiSelect);
        intent.putExtra("forWeb", forWeb);
        CommonUtils.launchActivityForResult((Activity) context, intent, requestCode);
    }

    public static void openDepSelector(Context context, String title, String ids, boolean isMutiSelect, boolean isSelectAll, boolean forWeb, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDepActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        intent.putExtra("isMutiSelect", isMutiSelect);
        intent.putExtra("isSelectAll", isSelectAll);
        intent.putExtra("forWeb", forWeb);
        CommonUtils.launchActivityForResult((Activity) context, intent, requestCode);
    }

    /**
     * Uses the same keys and launch path as openDepSelector, but targets the role screen.
     */
    public static void openRoleSelector(Context context, String title, String ids, boolean isMutiSelect, boolean forWeb, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectRoleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        intent.putExtra("isMutiSelect", isMutiSelect);
        intent.putExtra("forWeb", forWeb);
        CommonUtils.launchActivityForResult((Activity) context, intent, requestCode);
    }

    public static void openUserSelector(Context context, String title, String ids, String limitIds, boolean showGroup, boolean showSelf, int requestCode) {
        // Fills in the defaults: multi-select on, forWeb off.
        openUserSelector(context, title, ids, limitIds, showGroup, showSelf, true, false, requestCode);
    }

    public static void openUserSelector(Context context, String title, String ids, String limitIds, boolean showGroup, boolean showSelf, boolean isMutiSelect, boolean forWeb, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectUserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        intent.putExtra("limitIds", limitIds);
        intent.putExtra("showGroup", showGroup);
        intent.putExtra("showSelf", showSelf);
        intent.putExtra("isMutiSelect", isMutiSelect);
        intent.putExtra("forWeb", forWeb);
        CommonUtils.launchActivityForResult((Activity) context, intent, requestCode);
    }

    public static void openUserSelector(Fragment fragment, String title, String ids, String limitIds, boolean showGroup, boolean showSelf, int requestCode) {
        // Defaults to multi-select on. forWeb is not a parameter of the fragment forms and is
        // always sent as false.
        openUserSelector(fragment, title, ids, limitIds, showGroup, showSelf, true, requestCode);
    }

    public static void openUserSelector(Fragment fragment, String title, String ids, String limitIds, boolean showGroup, boolean showSelf, boolean isMutiSelect, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SelectUserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        intent.putExtra("limitIds", limitIds);
        intent.putExtra("showGroup", showGroup);
        intent.putExtra("showSelf", showSelf);
        intent.putExtra("isMutiSelect", isMutiSelect);
        intent.putExtra("forWeb", false);
        // Launched through the fragment overload of launchActivityForResult instead of through the
        // host activity.
        CommonUtils.launchActivityForResult(fragment, intent, requestCode);
    }

    public static void viewGroup(Context context, String groupType, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, ViewGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        context.startActivity(intent);
    }

    public static void openConverse(Context context, String type, int otherId, int serverId, String sendId, String room, String pub,
                                    String groupType, boolean isReceiver, boolean isQuit, boolean addFlags) {
        // Passes null for usersId, so with a non-empty groupType the group screen receives a null
        // "usersId" extra.
        openConverse(context, type, otherId, serverId, sendId, room, pub, groupType, null, isReceiver, isQuit, addFlags);
    }

    /**
     * @param isReceiver 是否参与人
     * @param isQuit     是否关闭视频或音频页面
     */
    public static void openConverse(Context context, String type, int otherId, int serverId, String sendId, String room, String pub,
                                    String groupType, String usersId, boolean isReceiver, boolean isQuit, boolean addFlags) {
        Intent intent = new Intent();
        // An empty or null groupType picks the one-to-one screen; anything else picks the group
        // screen, which also gets usersId and a copy of sendId under "senderName". Example:
        // groupType "" opens ConverseActivity, while groupType "2" opens ConverseGroupActivity.
        if (TextUtils.isEmpty(groupType)) {
            intent.setClass(context, ConverseActivity.class);
        } else {
            intent.setClass(context, ConverseGroupActivity.class);
            intent.putExtra("usersId", usersId);
            intent.putExtra("senderName", sendId);
        }
        // These extras are set for both screens, groupType included, so the one-to-one screen
        // receives the empty or null value.
        intent.putExtra("otherId", otherId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("sendId", sendId);
        intent.putExtra("type", type);
        intent.putExtra("room", room);
        intent.putExtra("pub", pub);
        intent.putExtra("groupType", groupType);
        intent.putExtra("isReceiver", isReceiver);
        intent.putExtra("isQuit", isQuit);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, so such callers pass addFlags true.
        if (addFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取当前应用程序的名字
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            // Looks up this package's own ApplicationInfo; the label returned below is read from
            // it.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Threads without a looper get one prepared first, because Toast needs a Looper on the calling
     * thread. That loop runs until the toast has had its time, then the call returns; a thread
     * that already has a looper returns at once.
     */
    public static void toastLong(Context context, String message) {
        boolean isNewLooper = Looper.myLooper() == null;
        if (isNewLooper) {
            Looper.prepare();
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        try {
            if (isNewLooper) {
                // LooperQuitter captures Looper.myLooper() when it is constructed, so it must be
                // created here, after prepare(), to hold this thread's new looper. 3500 ms after
                // posting, it quits the loop and loop() returns.
                new Handler().postDelayed(new LooperQuitter(), 3500);
                Looper.loop();
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }
    }

    public static void toastShort(Context context, String message) {
        boolean isNewLooper = Looper.myLooper() == null;
        if (isNewLooper) {
            Looper.prepare();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        try {
            if (isNewLooper) {
                // Same pattern as toastLong, with 2000 ms before the loop is quit.
                new Handler().postDelayed(new LooperQuitter(), 2000);
                Looper.loop();
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }
    }

    /**
     * The default listener only dismisses the dialog; on a thread without a looper, that dismissal
     * is what ends the loop.
     */
    public static void Alert(Context context, String message) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        ApplicationHelper.Alert(context, message, listener);
    }

    /**
     * Dialog cannot be cancelled with back or outside touch, so the positive button is the only
     * way out. Failures in show() are logged, not thrown. On a thread without a looper the call
     * returns once the dialog is dismissed; a thread that has one returns at once.
     */
    public static void Alert(Context context, String message, DialogInterface.OnClickListener listener) {
        boolean isNewLooper = Looper.myLooper() == null;
        if (isNewLooper) {
            Looper.prepare();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请注意");
        builder.setMessage(message).setPositiveButton("确定", listener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (isNewLooper) {
            // Quitting is tied to dismissal, which the single button triggers, because cancelling
            // is switched off.
            dialog.setOnDismissListener(new LooperQuitter());
        }
        try {
            dialog.show();
        } catch (Exception e) {
            Utility.DebugError(e);
        }
        try {
            // The isShowing() check guards the loop: if show() threw, no dismiss will ever arrive
            // to quit the looper, so the call skips loop() and returns instead of blocking.
            if (isNewLooper && dialog.isShowing()) {
                Looper.loop();
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }
    }

    /**
     * AlertDialog buttons dismiss the dialog after calling their listener, so either choice fires
     * LooperQuitter. Cancel sits in the neutral slot, not the negative one. Unlike Alert, show()
     * is not wrapped here, so its exceptions reach the caller.
     */
    public static void Confirm(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        boolean isNewLooper = Looper.myLooper() == null;
        if (isNewLooper) {
            Looper.prepare();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请确认");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.setNeutralButton(android.R.string.cancel, cancelListener);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        if (isNewLooper) {
            dialog.setOnDismissListener(new LooperQuitter());
        }
        dialog.show();
        try {
            if (isNewLooper) {
                Looper.loop();
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }
    }

    /**
     * Ends the loop that a toast or dialog above runs on a thread that had no looper.
     */
    private static class LooperQuitter implements Runnable, DialogInterface.OnDismissListener {
        /**
         * Captured on the constructing thread, so each quitter must be made on the thread whose
         * looper it is meant to end.
         */
        private final Looper looper = Looper.myLooper();

        /**
         * Used by the toast methods through Handler.postDelayed.
         */
        @Override
        public void run() {
            looper.quit();
        }

        /**
         * Used by the dialog methods as their dismiss listener.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            looper.quit();
        }
    }

    /**
     * 判断APP进程是否在运行
     */
    public static boolean isUIRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        boolean isAppRunning = false;
        // Compares against this fixed process name rather than context.getPackageName(), with
        // equals, so a secondary process whose name carries a suffix after the package name does
        // not count.
        final String MY_PKG_NAME = "com.beldenia.parent";//主进程
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    public static boolean isForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the most recent task. The result is true only when that task's top
            // activity belongs to this package; any exception, a null topActivity included, gives
            // false.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBackground(Context context) {
        boolean background = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Stops at the first process whose name equals the package name. It is true only when that
        // process's importance is exactly IMPORTANCE_BACKGROUND, so levels such as foreground,
        // visible or cached give false, and so does finding no matching process.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    background = true;
                }
                break;
            }
        }
        return background;
    }

    /**
     * 检测开机启动接收器是否已启用
     */
    public static boolean chekAutoStart(Context context) {
        ComponentName localComponentName = new ComponentName(context, StartupBroadcastReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        int state = packageManager.getComponentEnabledSetting(localComponentName);
        // Only the explicit ENABLED state counts. A receiver left at
        // COMPONENT_ENABLED_STATE_DEFAULT, as declared in the manifest, returns false here, as
        // does one that is DISABLED.
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * 是否允许启动服务通知监听
     */
    public static boolean checkNotificationPermission(Context context) {
        String pkg = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The secure setting is null when no listener has been enabled, which gives false;
        // otherwise this is a substring check for the package name.
        return flat != null && flat.contains(pkg);
    }

    public static void goNotificationPermission(Context context) {
        try{
            // Opens the system notification-listener settings. A failure to start, for example
            // when no activity handles the action, is logged instead of thrown.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            context.startActivity(intent);
        }catch (Exception e){
            Utility.DebugError(e);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves result false; reaching the next line means the lookup succeeded.
            pm.getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }
}
