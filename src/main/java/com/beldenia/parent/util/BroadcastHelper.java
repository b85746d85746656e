/*
 * Holds the action strings for the app's intents and one shared instance that sends them. A native
 * broadcast goes out as an intent limited to this app's package. The single-string form also
 * forwards it to JavaScript in every open WebViewActivity, by calling a function named "on"
 * followed by the action.
 */
package com.beldenia.parent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.ui.WebViewActivity;

public class BroadcastHelper {

    /**
     * Each value is used verbatim as an intent action, so a receiver must register exactly the
     * same string. In the single-string sendNativeBroadcast form the name also builds the JS call;
     * for example, NativeBroadcast_Login calls oncom.beldenia.parent.login(...).
     */
    public static final String NativeBroadcast_Login = "com.beldenia.parent.login";
    public static final String NativeBroadcast_Logout = "com.beldenia.parent.logout";
    public static final String NativeBroadcast_GroupDelete = "com.beldenia.parent.groupDelete";
    public static final String NativeBroadcast_ChangeSelfContact = "com.beldenia.parent.changeSelfContact";
    public static final String NativeBroadcast_ChangeSelfHead = "com.beldenia.parent.changeSelfHead";
    public static final String NativeBroadcast_ChangeMotto = "com.beldenia.parent.changeSelfMotto";
    public static final String NativeBroadcast_ChangePassword = "com.beldenia.parent.changePassword";
    public static final String NativeBroadcast_ChatMsgCall = "com.beldenia.parent.chatMsgCall";
    public static final String NativeBroadcast_ChatMsgCallQuit = "com.beldenia.parent.chatMsgCallQuit";
    public static final String NativeBroadcast_ChatMsgView = "com.beldenia.parent.chatMsgView";
    public static final String NativeBroadcast_AppChange = "com.beldenia.parent.appChange";
    public static final String NativeBroadcast_Workcircle = "com.beldenia.parent.workcircle";
    public static final String NativeBroadcast_ChangeLoginOrgCode = "com.beldenia.parent.changeLoginOrgCode";
    public static final String NativeBroadcast_SendChatMsgSuccess = "com.beldenia.parent.sendChatMsgSuccess";
    public static final String NativeBroadcast_SendChatMsgFail = "com.beldenia.parent.sendChatMsgFail";
    public static final String NativeBroadcast_ClearPrivateCache = "com.beldenia.parent.clearPrivateCache";
    public static final String NativeBroadcast_AppUnreadCountChange = "com.beldenia.parent.appUnreadCountChange";
    public static final String NativeBroadcast_RebackMessageTab = "com.beldenia.parent.rebackMessageTab";
    public static final String NativeBroadcast_WxResult = "com.beldenia.parent.wxresult";

    //自机本机广播
    public static final String NativeBroadcast_LocalSettingChange = "com.beldenia.parent.localSettingChange";

    //推送广播
    public static final String PushBroadcast_Online = "com.beldenia.parent.push.online";
    public static final String PushBroadcast_Offline = "com.beldenia.parent.push.offline";
    public static final String PushBroadcast_Msg = "com.beldenia.parent.push.msg";
    public static final String PushBroadcast_Msg_Receive = "com.beldenia.parent.push.msgReceive";
    public static final String PushBroadcast_LoginOther = "com.beldenia.parent.push.loginOther";
    public static final String PushBroadcast_UserOnDelete = "com.beldenia.parent.push.userOnDelete";
    /**
     * This differs from ServerBroadcast_UpdateContact only by the ".push" segment, so the two are
     * separate actions and a receiver for one does not get the other; the same holds for the
     * OrgStructChange pair.
     */
    public static final String PushBroadcast_UpdateContact = "com.beldenia.parent.push.updateContact";
    public static final String PushBroadcast_OrgStructChange = "com.beldenia.parent.push.orgStructChange";
    public static final String PushBroadcast_LoginRet = "com.beldenia.parent.push.loginRet";
    public static final String PushBroadcast_LoginError = "com.beldenia.parent.push.loginError";
    public static final String PushBroadcast_NewVersion = "com.beldenia.parent.push.newVersion";
    public static final String PushBroadcast_AppMsgList = "com.beldenia.parent.appMsgList";

    //服务广播
    public static final String ServerBroadcast_ChatMsg = "com.beldenia.parent.chatMsg";
    public static final String ServerBroadcast_AppMsg = "com.beldenia.parent.appMsg";
    public static final String ServerBroadcast_ChatFileStart = "com.beldenia.parent.chatFileStart";
    public static final String ServerBroadcast_ChatFileProgress = "com.beldenia.parent.chatFileProgress";
    public static final String ServerBroadcast_ChatFileFinish = "com.beldenia.parent.chatFileFinish";
    public static final String ServerBroadcast_ChatFileFail = "com.beldenia.parent.chatFileFail";
    public static final String ServerBroadcast_AttachHttpUploadStart = "com.beldenia.parent.attachHttpUploadStart";
    public static final String ServerBroadcast_AttachHttpUploadProgress = "com.beldenia.parent.attachHttpUploadProgress";
    public static final String ServerBroadcast_AttachHttpUploadFinish = "com.beldenia.parent.attachHttpUploadFinish";
    public static final String ServerBroadcast_AttachHttpUploadFail = "com.beldenia.parent.attachHttpUploadFail";
    public static final String ServerBroadcast_AttachmentUploadStart = "com.beldenia.parent.attachmentUploadStart";
    public static final String ServerBroadcast_AttachmentUploadProgress = "com.beldenia.parent.attachmentUploadProgress";
    public static final String ServerBroadcast_AttachmentUploadFinish = "com.beldenia.parent.attachmentUploadFinish";
    public static final String ServerBroadcast_AttachmentUploadFail = "com.beldenia.parent.attachmentUploadFail";
    public static final String ServerBroadcast_AttachmentDownloadStart = "com.beldenia.parent.attachmentDownloadStart";
    public static final String ServerBroadcast_AttachmentDownloadProgress = "com.beldenia.parent.attachmentDownloadProgress";
    public static final String ServerBroadcast_AttachmentDownloadFinish = "com.beldenia.parent.attachmentDownloadFinish";
    public static final String ServerBroadcast_AttachmentDownloadFail = "com.beldenia.parent.attachmentDownloadFail";
    public static final String ServerBroadcast_UpdateContact = "com.beldenia.parent.updateContact";
    public static final String ServerBroadcast_OrgStructChange = "com.beldenia.parent.orgStructChange";

    /**
     * The ById actions are strings distinct from the plain download progress, finish and fail
     * actions above, so receivers registered for one set get nothing from the other.
     */
    public static final String ServerBroadcast_AttachmentDownloadProgressById = "com.beldenia.parent.attachmentDownloadProgressById";
    public static final String ServerBroadcast_AttachmentDownloadFinishById = "com.beldenia.parent.attachmentDownloadFinishById";
    public static final String ServerBroadcast_AttachmentDownloadFailById = "com.beldenia.parent.attachmentDownloadFailById";

    /**
     * The constructor is private, so the only instance is the one held by Holder.
     */
    private BroadcastHelper() {
    }

    /**
     * The JVM initialises Holder, and so creates INSTANCE, once, on the first getInstance call,
     * with no explicit locking.
     */
    private static class Holder {
        private static BroadcastHelper INSTANCE = new BroadcastHelper();
    }

    public final static BroadcastHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param name  广播名称
     * @param args  用于返回给js的参数（json对象转字符串）
     */
    public void sendNativeBroadcast(Context context, String name, String args) {
        // First sends a broadcast to this app's own receivers carrying args under "args", then
        // calls "on" + name in every open WebViewActivity.
        Intent intent = new Intent();
        intent.setAction(name);
        intent.setPackage(context.getPackageName());
        // args is stored as given, null included, under the single key "args".
        intent.putExtra("args", args);
        context.sendBroadcast(intent);

        // escape args so it stays inside the single-quoted js string literal
        String jsArgs = args == null ? null : args.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Escape example: a line break becomes the two characters \n, and it's becomes it\'s. The
        // backslash replace runs first so that the backslashes added by the later replaces are not
        // doubled again.
        MeansApplication app = Utility.GetApplication(context);
        // Every WebViewActivity in the application's list gets the call, not only the visible one.
        for (Activity act : app.activities) {
            if (act instanceof WebViewActivity) {
                // Example: name com.beldenia.parent.login with args {"id":1} runs
                // oncom.beldenia.parent.login('{"id":1}'). A null args is concatenated as the text
                // null, giving ...('null').
                WebHelper.CallJs(((WebViewActivity) act).webView, "on"+name+"('"+jsArgs+"')");
            }
        }
    }

    /**
     * @param name 广播名称
     * @param argsNames 用于返回给js的参数名称数组
     * @param argsValues 用于返回给js的参数值数组
     */
    public void sendNativeBroadcast(Context context,String name, String[] argsNames, String[] argsValues){
        // Only a broadcast to this app's own receivers; no JS is called on this path. argsValues
        // must be at least as long as argsNames or the loop throws. A repeated name keeps the
        // last value.
        Intent intent = new Intent();
        intent.setAction(name);
        intent.setPackage(context.getPackageName());
        // Example: names {"a","b"} with values {"1","2"} add the string extras a=1 and b=2; any
        // values beyond the length of argsNames are ignored.
        for (int i = 0; i < argsNames.length; i++) {
            intent.putExtra(argsNames[i],argsValues[i]);
        }
        // Only receivers inside this package get the intent, because setPackage was applied above.
        context.sendBroadcast(intent);
    }

}
