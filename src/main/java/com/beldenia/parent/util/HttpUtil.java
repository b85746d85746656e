/*
 * Streams the body of an HTTP GET into a local file in 8 KB chunks. It reports start, percent
 * progress and finish to an optional listener, and it answers with a result map rather than
 * throwing. The public isCancel flag is read before each chunk is written, so another thread can
 * end the loop by setting it.
 */
package com.beldenia.parent.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * HTTP downloads
 */
public class HttpUtil {
    /** Set to stop a download under way */
    public volatile boolean isCancel;

    public interface HttpFileListener {
        void onStart();

        /** percent, as a decimal string */
        void onProgress(String percent);

        void onFinish();
    }

    /** Saves the URL to the path: "code" "0" when saved, else a code and a "message". */
    public HashMap<String, Object> downloadFromUrl(String url, String path, HttpFileListener listener) {
        // Codes are "0" when saved, "1" after an exception, "2" when cancelled, and otherwise the
        // HTTP status such as "404".
        HashMap<String, Object> ret = new HashMap<>();
        HttpURLConnection conn = null;
        // started is set only after the 200 check, so a non-200 reply or a failed connect gets
        // neither onStart nor onFinish.
        boolean started = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ret.put("code", String.valueOf(conn.getResponseCode()));
                ret.put("message", "下载失败：HTTP " + conn.getResponseCode());
                return ret;
            }
            // This is -1 when the server sends no length, and progress is then never reported.
            long total = conn.getContentLength();
            started = true;
            if (listener != null) listener.onStart();
            File file = new File(path);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // The loop ends when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (isCancel) {
                        ret.put("code", "2");
                        ret.put("message", "已取消下载");
                        return ret;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, 4096 of 16384 bytes gives "25.0".
                    if (listener != null && total > 0) listener.onProgress(String.valueOf(100.0 * done / total));
                }
            } finally {
                // Closing both streams here also covers the cancel return, and it happens before
                // the outer finally disconnects.
                out.close();
                in.close();
            }
            ret.put("code", "0");
        } catch (Exception e) {
            Utility.DebugError(e);
            ret.put("code", "1");
            ret.put("message", "下载失败：" + e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
            if (listener != null && started) listener.onFinish();
        }
        return ret;
    }
}
