/*
 * Starts MediaService with an explicit intent; calling this while the service is already running
 * delivers another start command to the same instance.
 */
package com.beldenia.parent.util;

import android.content.Context;
import android.content.Intent;

import com.beldenia.parent.ui.webrtc.MediaService;

/**
 * 服务启动
 */
public class ServiceHelper {

    public static void startMediaService(Context context) {
        context.startService(new Intent(context, MediaService.class));
    }
}
