package com.beldenia.parent.push;

import com.beldenia.parent.im.IMPackage;
import com.beldenia.parent.util.Utility;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reads the frames that the IM server sends on the service's socket: messages go to
 * service.onMessage, a heartbeat reply (re)starts the heartbeat timer.
 */
public class PushReader implements Runnable {
    private final CoreService service;
    public boolean isReConnect;
    private Socket socket;
    private InputStream in;

    public PushReader(CoreService service) {
        this.service = service;
    }

    /** Takes the service's current socket; no data for a heartbeat and its timeout counts as lost. */
    public void init() {
        try {
            socket = service.getSocket();
            socket.setSoTimeout((CoreService.HEARTBEAT_SEC + CoreService.HEARTBEAT_TIMEOUT_SEC) * 1000);
            in = socket.getInputStream();
        } catch (Exception e) {
            Utility.DebugError(e);
        }
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                IMPackage pkg = IMPackage.read(in);
                if (pkg.type == IMPackage.TYPE_HEARTBEAT) {
                    Utility.DebugMsg("收到心跳回复");
                    service.alarmHeartBeat();
                } else {
                    service.onMessage(new String(pkg.body, "UTF-8"));
                }
            }
        } catch (SocketTimeoutException e) {
            lost("心跳超时");
        } catch (Exception e) {
            lost("连接已断开：" + e.getMessage());
        }
    }

    /** Reported only while this reader is current and its socket wasn't closed on this side (a new login or quit). */
    private void lost(String reason) {
        if (!Thread.currentThread().isInterrupted() && socket != null && !socket.isClosed()
                && socket == service.getSocket()) {
            service.onError(202, "与服务器的连接已断开(" + reason + ")");
        }
    }
}
