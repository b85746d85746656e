/*
 * Builds the common request fields, posts service calls as JSON to app.serviceUrl, and turns the
 * JSON reply into plain Java maps, arrays and values. createArgsMap output is meant to be passed
 * as the args of RequestService, which serialises it with the shared Gson. The reply is converted
 * with the same Gson, so numbers come back as Long or Double. Downloads go through a new HttpUtil
 * for each call.
 */
package com.beldenia.parent.util;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.db.Local_user;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the HTTP service (MeansApplication.serviceUrl).
 */
public class ServerHelper {

    /** The common request fields, with the current user's when withUser. */
    public static HashMap<String, Object> createArgsMap(MeansApplication app, boolean withUser) {
        HashMap<String, Object> args = new HashMap<>();
        // These two fields are sent on every request, with or without a user.
        args.put("clientType", "androidPhone");
        args.put("clientVersion", app.getVersionCode());
        if (withUser) {
            // This is put even when null; the shared Gson leaves out null map values, so the key
            // is then missing from the JSON.
            args.put("sessionId", app.getSessionId());
            Local_user user = app.getCurrentUser(false);
            // Without a stored user, only clientType, clientVersion and sessionId are sent.
            if (user != null) {
                args.put("userId", user.getUser_id());
                args.put("orgId", user.getOrg_id());
                args.put("orgCode", user.getOrg_code());
            }
        }
        return args;
    }

    /**
     * Posts {app, service, args} as JSON; the reply as a HashMap (arrays as Object[], objects as HashMap).
     */
    public static HashMap<String, Object> RequestService(String appName, String service, HashMap args,
                                                         MeansApplication app) throws Exception {
        HashMap<String, Object> request = new HashMap<>();
        request.put("app", appName);
        request.put("service", service);
        request.put("args", args);
        HttpURLConnection conn = (HttpURLConnection) new URL(app.serviceUrl).openConnection();
        try {
            // setDoOutput must be called before getOutputStream, and the request body is closed
            // before the reply is read.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(Utility.CreateGson().toJson(request).getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for an HTTP error status, so such replies reach
            // the caller as that exception, and the finally still disconnects.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The top level of the reply must be a JSON object; an array or a plain value at the
            // top fails this cast with ClassCastException.
            return (HashMap<String, Object>) toObject(JsonParser.parseString(body.toString("UTF-8")));
        } finally {
            conn.disconnect();
        }
    }

    /** Saves the URL to the path: "code" "0" when saved, else with a "message". */
    public static HashMap<String, Object> downloadFromUrl(String url, String path, MeansApplication app,
                                                          HttpUtil.HttpFileListener listener) {
        return new HttpUtil().downloadFromUrl(url, path, listener);
    }

    /**
     * Recurses through the tree: objects become HashMap, arrays become Object[], JSON null becomes
     * Java null, and other values go through the shared Gson, so 401 reads as Long 401 and 2.5 as
     * Double.
     */
    private static Object toObject(JsonElement json) {
        if (json.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                map.put(e.getKey(), toObject(e.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            JsonArray array = (JsonArray) json;
            Object[] items = new Object[array.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toObject(array.get(i));
            }
            return items;
        }
        // A map entry holding JSON null is kept with a null value rather than dropped.
        return json.isJsonNull() ? null : Utility.CreateGson().fromJson(json, Object.class);
    }
}
