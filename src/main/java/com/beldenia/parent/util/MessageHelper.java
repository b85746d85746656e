/*
 * Decides from the current user's stored settings whether a new message may raise a notification,
 * and when it may, posts one that opens TaskmsgActivity. The quiet-time check compares HH:mm
 * strings, which sort in the same order as the times because both sides are zero-padded.
 */
package com.beldenia.parent.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.im.messages.FileMsg;
import com.beldenia.parent.ui.TaskmsgActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 消息提醒
 */
public class MessageHelper {

    /** Posts a notification of the message, unless the user's notify setting is off or it is quiet time. */
    public static void NotifyMsg(FileMsg msg, MeansApplication app) {
        // With no current user, the settings checks are skipped and the notification is always
        // posted.
        Local_user user = app.getCurrentUser(false);
        if (user != null) {
            HashMap<String, Local_setting> settings = user.settings;
            // notify is parsed as a boolean string, so anything other than "true" (in any letter
            // case) counts as off.
            if (!Boolean.parseBoolean(settings.get("notify").getValue())
                    || isNoDisturb(settings.get("noDisturb"), settings.get("noDisturbStart"), settings.get("noDisturbEnd"))) {
                return;
            }
        }
        Intent intent = new Intent(app, TaskmsgActivity.class);
        // Every message uses request code 0, so one PendingIntent is reused and updated rather
        // than a new one being made.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = app.getResources().getString(R.string.app_name);
        Notification notification = new NotificationCompat.Builder(app)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(app.getResources().getString(R.string.new_msg))
                .setAutoCancel(true)
                .setTicker(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag "msg" plus the message id gives one notification per message; a null id falls back
        // to 0, so such messages replace each other.
        manager.notify("msg", msg.getId() == null ? 0 : msg.getId(), notification);
    }

    /** noDisturb "true" and now (HH:mm) from start to end, across midnight when start is later than end. */
    public static boolean isNoDisturb(Local_setting noDisturb, Local_setting start, Local_setting end) {
        // Quiet time is off unless noDisturb is "true"; only then are start and end read as HH:mm.
        if (!Boolean.parseBoolean(noDisturb.getValue())) {
            return false;
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String from = start.getValue(), to = end.getValue();
        // For example, with 08:00 to 12:00 and now 10:30, both bounds hold and it is quiet time;
        // both ends are inclusive.
        if (from.compareTo(to) <= 0) {
            return now.compareTo(from) >= 0 && now.compareTo(to) <= 0;
        }
        // For example, with 22:00 to 07:00, 23:30 passes the first test and 06:00 the second,
        // while 12:00 fails both.
        return now.compareTo(from) >= 0 || now.compareTo(to) <= 0;
    }
}
