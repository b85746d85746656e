/*
 * Stores UTF-8 text values as files at filecache/group/key under the app's files folder. put
 * writes, get reads and delete removes, with no index or in-memory copy, so each call goes to
 * disk.
 */
package com.beldenia.parent.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text values kept as files under the app's files folder, by group and key.
 */
public class FileCacheHelper {
    private final File root;

    public FileCacheHelper(Context context) {
        root = new File(context.getFilesDir(), "filecache");
    }

    public void put(String group, String key, String value) throws IOException {
        // group and key are joined with a slash, so a key containing a slash makes deeper folders.
        File file = new File(root, group + "/" + key);
        // Creates the group folder on the first put; its result is not checked, so a failure
        // appears as the open below throwing.
        file.getParentFile().mkdirs();
        // The stream truncates the file, so put replaces any old value.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The stored value, or null when there is none. */
    public String get(String group, String key) {
        File file = new File(root, group + "/" + key);
        if (!file.exists()) {
            return null;
        }
        try {
            // The file is read into one array sized from length(); the loop stops early at end of
            // file, leaving the rest zero.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
            } finally {
                in.close();
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            Utility.DebugError(e);
            return null;
        }
    }

    public void delete(String group, String key) {
        // The result is not checked, so deleting a missing value does nothing.
        new File(root, group + "/" + key).delete();
    }
}
