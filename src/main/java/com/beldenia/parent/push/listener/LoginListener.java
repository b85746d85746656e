/*
 * Handles the push server's login reply. It always rebroadcasts a login-result event, then
 * branches on the numeric code: it announces a new version, marks the login failed, hands over to
 * the logged-in-elsewhere handling, or switches to a private-service login. Codes other than 10,
 * 12, 13, 502 and 2017 get nothing beyond the broadcast.
 */
package com.beldenia.parent.push.listener;

import com.beldenia.parent.im.messages.LoginRetMsg;
import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.util.BroadcastHelper;
import com.beldenia.parent.util.Utility;

public class LoginListener extends PushMessageListener {
    public LoginListener(CoreService service) {
        super(service);
    }

    @Override
    public void onReceiveMsg(String msg) {
        LoginRetMsg loginRetMsg = Utility.CreateGson(true).fromJson(msg, LoginRetMsg.class);
        int code = loginRetMsg.getCode();
        Utility.DebugMsg("CoreServer登录结果：" + code);
        // For a success without organization data, the broadcast carries the service's
        // lastLoginRet serialized to JSON instead of the raw reply.
        if(code == 0 && loginRetMsg.getOrg() == null) {
            BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.PushBroadcast_LoginRet, Utility.CreateGson().toJson(this.service.lastLoginRet));
        } else {
            BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.PushBroadcast_LoginRet, msg);
        }

        if(code == 10) {
            BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.PushBroadcast_NewVersion, loginRetMsg.getDownAddress());
        } else if(code != 12 && code != 13) {
            if(code == 502) {
                this.service.setStatus(CoreService.STATUS_LOGINFAIL);
                this.service.setLoginFailReason("已在别处登录");
                // Runs the logged-in-elsewhere listener inline with an empty message, so its
                // broadcast and the clearing of the current user follow the status change.
                new LoginOnOtherListener(this.service).onReceiveMsg("");
            } else if(code == 2017) {
                Utility.GetApplication(service).setPrivateService(msg);
                this.service.setStatus(CoreService.STATUS_NOTLOGIN);
                this.service.setLoginFailReason("私有云组织登录");
                // The reply is stored as the private service before onPriLogin and then
                // login(false) run.
                this.service.onPriLogin();
                this.service.login(false);
            }
        } else {
            // Codes 12 and 13 fail the login, use the server's message as the reason, and clear
            // the current user.
            this.service.setStatus(CoreService.STATUS_LOGINFAIL);
            this.service.setLoginFailReason(loginRetMsg.getMessage());
            Utility.GetApplication(service).setCurrentUser(null);
        }

    }
}
