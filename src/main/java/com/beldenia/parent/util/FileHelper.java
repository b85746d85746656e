package com.beldenia.parent.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件与缓存目录
 */
public class FileHelper {

    /** The app's cache root plus sub, made if missing. */
    public static String getCacheDir(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), "beldenia.parent/" + sub);
        dir.mkdirs();
        String path = dir.getAbsolutePath();
        return sub.endsWith("/") ? path + "/" : path;
    }

    /** The last part of a path or URL, without a query. */
    public static String getFileName(String urlOrPath) {
        String name = urlOrPath;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
