/*
 * Resolves user IDs to display data held in the application's org map. That map holds a "users"
 * map and an optional "friends" map, both keyed by the ID as a string; their entries are maps with
 * "name", "sex" and "head_id". getUserMap does the lookup, users first, and the head and name
 * methods build on it. Head images come from the cache directory: users/selfHead/<user id>.timg
 * for the current user and users/head/<head_id>.timg for others. When no file exists, a drawable
 * chosen by sex is used instead. Lookups inside try blocks print or log exceptions and return
 * their fallback.
 */
package com.beldenia.parent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_user;

import java.io.File;
import java.util.HashMap;

/**
 * Description: //用户助手类，主要用来转换用户ID <=>用户名称等操作
 */
public class UserHelper {

    /**
     * 根据用户ID取得用户头像
     * 
     * @param user_id     用户ID
     * @param app         上下文(为取得全局变量usersMap)
     * @param desiredWidth 需要转换的图宽
     * @param desiredHeight 需要转换的图高
     * @return 转换后的Bitmap
     */
    public static Bitmap getUserHeader(int user_id, MeansApplication app, int desiredWidth, int desiredHeight) {
        // Starts as null so that a missing user map, an exception or a failed decode all reach the
        // online_0 fallback below.
        Bitmap bm = null;
        try {
            HashMap<String, Object> map = getUserMap(app, user_id + "");
            if (map != null) {
                String head_path;
                Local_user mySelf = app.getCurrentUser(false);
                // The current user's head file is keyed by user ID, everyone else's by head_id.
                // For example, user 12 with head_id 345 resolves to users/head/345.timg.
                if (user_id == mySelf.getUser_id()) // 是自己
                {
                    head_path = FileHelper.getCacheDir("users/selfHead/") + user_id + ".timg";
                } else {
                    head_path = FileHelper.getCacheDir("users/head/") + map.get("head_id") + ".timg";
                }
                File file = new File(head_path);
                if (!file.exists()) // 文件还没有下载(或未上传头像)
                {
                    // With no cached file, sex "0" picks online_0 and any other value online_1.
                    if (map.get("sex").toString().equals("0")) {
                        bm = BitmapHelper.compressBitmap(app.getApplicationContext().getResources(),R.drawable.online_0, desiredWidth, desiredHeight);
                    } else {
                        bm = BitmapHelper.compressBitmap( app.getApplicationContext().getResources(),R.drawable.online_1, desiredWidth, desiredHeight);
                    }
                } else {
                    bm = BitmapHelper.compressBitmap(head_path, desiredWidth, desiredHeight);
                }
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }
        if (bm == null) {
            bm = BitmapHelper.compressBitmap(app.getApplicationContext().getResources(),R.drawable.online_0, desiredWidth, desiredHeight);
        }
        return bm;
    }

    /**
     * 根据用户ID取得用户头像路径
     * 
     * @param user_id
     *            用户ID
     * @param app
     *            上下文(为取得全局变量usersMap)
     * @param headId
     *            头像ID
     * @param sexId
     * @return 头像路径
     */
    public static String getUserHeadPath(Integer user_id, MeansApplication app, String headId, String sexId) {
        String s = null;
        try {
            HashMap<String, Object> map = getUserMap(app, user_id.toString());
            // The user is not in the org maps, so the caller's headId and sexId stand in for the
            // map's fields. A null or "0" headId skips the file check.
            if (map == null) {
                boolean isGet = false;
                if (headId != null && !headId.equals("0")) {
                    String head_path;
                    Local_user mySelf = app.getCurrentUser(false);
                    if (user_id.intValue() == mySelf.getUser_id().intValue()) // 是自己
                    {
                        head_path = FileHelper.getCacheDir("users/selfHead/") + user_id + ".timg";
                    } else {
                        head_path = FileHelper.getCacheDir("users/head/") + headId + ".timg";
                    }
                    File file = new File(head_path);
                    if (file.exists()) {
                        s = Uri.fromFile(file).toString();
                        isGet = true;
                    }
                }
                // Only sexId "1" picks online_1; null or any other value falls to online_0. In the
                // map branch below, by contrast, any non-zero sex picks online_1.
                if (!isGet && sexId != null && sexId.equals("1")) {
                    s = "drawable://" + R.drawable.online_1;
                    isGet = true;
                }
                if (!isGet) {
                    s = "drawable://" + R.drawable.online_0;
                }


            } else {
                String head_id = map.get("head_id").toString();
                int head_Id = 0;
                // An empty head_id counts as 0, which skips the file check. A non-numeric one
                // throws and leaves s null.
                if (!TextUtils.isEmpty(head_id)) {
                    head_Id = Integer.parseInt(head_id);
                }
                boolean isGet = false;
                if (head_Id > 0) {
                    String head_path;
                    Local_user mySelf = app.getCurrentUser(false);
                    if (user_id.intValue() == mySelf.getUser_id().intValue()) // 是自己
                    {
                        head_path =FileHelper.getCacheDir("users/selfHead/") + user_id + ".timg";
                    } else {
                        head_path = FileHelper.getCacheDir("users/head/") + map.get("head_id") + ".timg";
                    }
                    File file = new File(head_path);
                    if (file.exists()) // 文件已经下载
                    {
                        s = Uri.fromFile(file).toString();
                        isGet = true;
                    }
                }
                if (!isGet) {
                    // sex must be numeric here: 0 picks online_0, any other value online_1.
                    int sex = Integer.parseInt(map.get("sex").toString());
                    if (sex == 0) {
                        s = "drawable://" + R.drawable.online_0;
                    } else {
                        s = "drawable://" + R.drawable.online_1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getUserHeadPath(Integer userId, MeansApplication meansApplication) {
        return getUserHeadPath(userId, meansApplication, null , null);
    }

    /**
     * 据用户ID取得用户名称
     *
     * @param user_id    用户ID
     * @param giveName   如果获取不到时手动给定的名称，给的是什么值就返回什么值
     * @return 该用户对应的名称
     */
    public static String getUserNameById(Integer user_id, Context context, String giveName) {
        // A null ID gives null. An unknown ID with no giveName gives the empty string.
        if (user_id == null) return null;
        String s = "";
        try {
            // The current user is answered from getCurrentUser rather than from the org maps.
            if (user_id.intValue() == Utility.GetApplication(context).getCurrentUser(false).getUser_id().intValue()) {
                s = Utility.GetApplication(context).getCurrentUser(false).getName();
            } else {
                HashMap<String, Object> map = getUserMap(Utility.GetApplication(context), user_id.toString());
                if (map != null) {
                    s = map.get("name").toString();
                } else if (giveName != null) {
                    s = giveName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 根据用户ID(用逗号分隔)显示用户名称(用顿号分隔)
     *
     * @param pUser_ids       用户ID(用逗号分隔)
     * @param noSelf          是否不显示自己名字
     * @param specialSelf     是否用"您"代替自己名字
     * @return 用户名称(用、分隔)
     */
    public static String getUserNamesByIds(String pUser_ids, Context context, boolean noSelf, boolean specialSelf) {
        // Empty segments from doubled or trailing commas, such as "3,,7", are skipped by the array
        // overload. A null string throws here, outside that overload's try.
        return getUserNamesByIds(pUser_ids.split(","), context, noSelf, specialSelf);
    }
    /**
     * 根据用户ID显示用户名称(用顿号分隔)
     *
     * @param user_ids 用户ID
     * @param noSelf          是否不显示自己名字
     * @param specialSelf     是否用"您"代替自己名字
     * @return 用户名称(用、分隔)
     */
    public static String getUserNamesByIds(String[] user_ids, Context context, boolean noSelf, boolean specialSelf) {
        // Each name is prefixed with a one-character separator, and the first character is cut off
        // at the end. For example, IDs ["5","9"] with 5 as the current user and specialSelf true
        // give the self text, then the separator, then user 9's name.
        String s = "";
        try {
            HashMap<String, Object> usrsMap = (HashMap<String, Object>) Utility.GetApplication(context).getOrg().get("users");
            HashMap<String, Object> friendsMap = null;
            if (Utility.GetApplication(context).getOrg().containsKey("friends")) {
                friendsMap = (HashMap<String, Object>) Utility.GetApplication(context).getOrg().get("friends");
            }
            Local_user mySelf = Utility.GetApplication(context).getCurrentUser(false);
            if (usrsMap != null) {
                for (String user_id : user_ids) {
                    if (!TextUtils.isEmpty(user_id)) {
                        // IDs must be numeric. A parse failure ends the loop in the catch and
                        // returns the text built so far.
                        if (Integer.parseInt(user_id) == mySelf.getUser_id()) {
                            // noSelf leaves the current user out entirely. Otherwise specialSelf
                            // swaps in a fixed text, or the name is looked up like anyone else's.
                            if (!noSelf) {
                                if (specialSelf)
                                    s += "\u3001\u60a8";
                                else {
                                    HashMap<String, Object> user = null;
                                    if (usrsMap.containsKey(user_id)) {
                                        user = (HashMap<String, Object>) usrsMap.get(user_id);
                                    } else if (friendsMap != null && friendsMap.containsKey(user_id)) {
                                        user = (HashMap<String, Object>) friendsMap.get(user_id);
                                    }
                                    s += "\u3001" + user.get("name");
                                }
                            }
                            continue;
                        }
                        // Other users appear if found in users, else in friends.
                        if (usrsMap.containsKey(user_id) || (friendsMap != null && friendsMap.containsKey(user_id))) {
                            HashMap<String, Object> user = null;
                            if (usrsMap.containsKey(user_id)) {
                                user = (HashMap<String, Object>) usrsMap.get(user_id);
                            } else if (friendsMap != null && friendsMap.containsKey(user_id)) {
                                user = (HashMap<String, Object>) friendsMap.get(user_id);
                            }
                            s += "\u3001" + user.get("name");
                        }
                    }
                }
                if (!s.equals("")) {
                    s = s.substring(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * 根据用户ID得到对应的用户
     */
    public static HashMap<String, Object> getUserMap(MeansApplication app, String user_id) {
        // The org must contain a "users" map; "friends" is optional. Returns null when the ID is
        // in neither map, or when it is missing from users and there is no friends map.
        HashMap<String, Object> usrsMap = (HashMap<String, Object>) app.getOrg().get("users");
        HashMap<String, Object> map = null;
        if (usrsMap.containsKey(user_id)) {
            map = (HashMap<String, Object>) usrsMap.get(user_id);
        } else if (app.getOrg().containsKey("friends")) {
            HashMap<String, Object> friendsMap = (HashMap<String, Object>) app.getOrg().get("friends");
            map = (HashMap<String, Object>) friendsMap.get(user_id);
        }
        return map;
    }
}
