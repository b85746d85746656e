/*
 * Builds confirm and progress dialogs for one context and title, and keeps a single static loading
 * dialog shared by all callers. dialogLoading replaces whatever loading dialog is showing, and
 * dismissLoading clears it; both work on the same static field. dialogLoading moves to the
 * handler's thread before touching it.
 */
package com.beldenia.parent.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 对话框
 */
public class DialogHelper {
    /**
     * Static, so one loading dialog exists across all instances; showing another first dismisses
     * the old one.
     */
    private static ProgressDialog loading;
    private final Context context;
    private final String title;

    public interface OnDialogListener {
        void onClick();
    }

    public interface OnProgressDialogListener {
        void onClick(DialogInterface dialog, int which);
    }

    public DialogHelper(Context context) {
        this(context, null);
    }

    public DialogHelper(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /** Asks with the title; OK calls the listener. */
    public void showDialog(final OnDialogListener listener) {
        // title is null when the one-argument constructor was used; the dialog then has no title.
        new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** A progress dialog (0 to 100), with a cancel button that calls the listener when cancelable. */
    public ProgressDialog uploadDialog(String title, String message, boolean cancelable, final OnProgressDialogListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMax(100);
        // The dialog never closes on back or an outside touch; the cancelable flag only adds a
        // cancel button.
        dialog.setCancelable(false);
        if (cancelable) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // A dialog button also dismisses the dialog, besides calling the listener.
                    listener.onClick(d, which);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /** Shows the one loading dialog, on the handler's thread. */
    public static void dialogLoading(Handler handler, final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                loading = UIHelper.showLoadingDialog(context, message);
            }
        };
        // Runs at once when already on the handler's looper, so the dialog shows before return;
        // otherwise it is posted and appears later.
        if (Looper.myLooper() == handler.getLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }

    public static void dismissLoading() {
        // Does nothing when no dialog is showing; setting the field to null makes a repeated call
        // do nothing as well.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
