/*
 * Relays the stages of one attachment upload into local broadcasts, each tagged with localCode so
 * receivers can tell which upload a message belongs to. The uploader is expected to call onStart
 * before onProgress, since onStart resets the stored progress. onFinish or onError then ends the
 * sequence with a finish or fail broadcast.
 */
package com.beldenia.parent.util.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.beldenia.parent.util.BroadcastHelper;
import com.beldenia.parent.util.Utility;

/**
 * 附件上传HTTP监听器
 * 
 */
public class HttpUploadAttachListener {

    String appCode;
    String localCode;
    Context context;
    private Gson gson;// JSON处理器

    public HttpUploadAttachListener(String appCode, String localCode,
            long fileSize, Context context) {
        super();
        this.appCode = appCode;
        this.localCode = localCode;
        this.fileSize = fileSize;
        this.context = context;
        gson = Utility.CreateGson();
    }

    public long fileSize;// 文件大小
    private double progress;

    public void onConnected() {

        Utility.DebugMsg("连接服务器成功");
    }

    public void onStart() {

        Utility.DebugMsg("开始上传，文件大小：" + fileSize);
        progress = 0;
        BroadcastHelper.getInstance().sendNativeBroadcast(context,
                BroadcastHelper.ServerBroadcast_AttachHttpUploadStart, localCode);
    }

    public void onProgress(long uploadSize) {

        Utility.DebugMsg("已上传：" + uploadSize);
        // Long integer division runs before the result is stored as a double, so the percentage is
        // a whole number: 512 of 2048 bytes gives 25, and 1000 of 3000 gives 33. A fileSize of 0
        // throws ArithmeticException here.
        progress = 100L * uploadSize / fileSize;
        BroadcastHelper.getInstance().sendNativeBroadcast(context,
                BroadcastHelper.ServerBroadcast_AttachHttpUploadProgress,
                localCode + "," + progress);
    }

    public void onFinish(String fileCode, String fileId) {

        Utility.DebugMsg("上传完毕。");
        // The two arrays pair up by index, so localCode goes out under the key "args".
        BroadcastHelper.getInstance().sendNativeBroadcast(context,
                BroadcastHelper.ServerBroadcast_AttachHttpUploadFinish,
                new String[] { "appCode", "args", "fileCode", "fileId" },
                new String[] { appCode, localCode, fileCode, fileId });
    }

    public void onError(String errMsg) {

        Utility.DebugMsg("发生错误：" + errMsg);
        BroadcastHelper.getInstance().sendNativeBroadcast(context,
                BroadcastHelper.ServerBroadcast_AttachHttpUploadFail, localCode);
    }
}
