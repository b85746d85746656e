/*
 * Handles a logged-in-elsewhere push by broadcasting it and clearing the current user; the message
 * text is ignored.
 */
package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.util.BroadcastHelper;
import com.beldenia.parent.util.Utility;

public class LoginOnOtherListener extends PushMessageListener {
    public LoginOnOtherListener(CoreService service) {
        super(service);
    }

    @Override
    public void onReceiveMsg(String msg) {
        Utility.DebugMsg("账号在别处登录");
        BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.PushBroadcast_LoginOther, null);

        // A failure in logging or clearing the user is only logged, after the broadcast has
        // already gone out.
        try {
            Utility.DebugMsg("push service注销" + this.service.getLoginName());
            Utility.GetApplication(this.service).setCurrentUser(null);
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }

    }
}
