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

    /** The last part of a path or URL. */
    public static String getFileName(String urlOrPath) {
        return urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
