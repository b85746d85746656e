/*
 * Shared helpers for reaching the application object, logging under one tag, building the app's
 * Gson and making random ids.
 */
package com.beldenia.parent.util;

import android.content.Context;
import android.util.Log;

import com.beldenia.parent.MeansApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.UUID;

/**
 * 通用工具
 */
public class Utility {
    private static final String TAG = "beldenia";

    public static MeansApplication GetApplication(Context context) {
        // The cast fails with ClassCastException if the application class is not MeansApplication.
        return (MeansApplication) context.getApplicationContext();
    }

    public static void DebugMsg(String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void DebugError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /** Gson with the server's date format; whole numbers read into a Map stay whole. */
    public static Gson CreateGson() {
        return CreateGson(false);
    }

    public static Gson CreateGson(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        if (serializeNulls) {
            // Without this call, null fields and null map values are left out of the JSON.
            builder.serializeNulls();
        }
        return builder.create();
    }

    public static String GetGUID() {
        return UUID.randomUUID().toString();
    }
}
