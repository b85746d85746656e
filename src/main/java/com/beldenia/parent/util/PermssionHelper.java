/*
 * Checks a fixed set of runtime permissions for an activity and asks the system for any that are
 * not yet granted, then reports the outcome from the permission callback. checkPermission gates on
 * API level and delegates to setPermission, which tests each permission through addPermission and
 * issues one batched request for the missing ones under a private request code. The grant result
 * arrives later and separately: the activity has to pass its own permission callback on to
 * onRequestPermissionsResult here, which filters on that request code and shows a toast unless
 * every permission was granted.
 */
package com.beldenia.parent.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermssionHelper {

    /**
     * Request code tagged on the batched request; onRequestPermissionsResult ignores callbacks
     * carrying any other code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1990;
    private Activity mActivity;
    /**
     * Default set checked by checkPermission(); checkPermission(String[]) overwrites this field,
     * so later no-argument calls check the replacement array instead.
     */
    private String permissions[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public PermssionHelper(Activity activity){
        mActivity = activity;
    }
    //检测权限，如果未允许就请求权限
    public boolean checkPermission() {
        boolean isPermit = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A true result means every permission is already granted; false means a request
            // dialog was just launched and the answer comes back asynchronously.
            isPermit = setPermission();
        }
        return isPermit;
    }

    /**
     * The passed array stays in the field after this call, so it is not a one-off check.
     */
    public boolean checkPermission(String[] permission) {
        permissions = permission;
       return checkPermission();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean setPermission() {
        boolean isPermit = true;
        List<String> permissionsList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!addPermission(permission)) {
                permissionsList.add(permission);
            }
        }
        // Only the missing permissions are requested, in one call; for example, if only CAMERA and
        // RECORD_AUDIO are denied, just those two are sent and false is returned.
        if (permissionsList.size() > 0) {
            mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_PERMISSIONS);
            isPermit = false;
        }
        return isPermit;
    }

    //检测是否添加了权限
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(String permission) {
        boolean isPermit = true;
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 如果应用没有获得对应权限，则返回false
            isPermit = false;
            return isPermit;
        }
        return isPermit;
    }

    /**
     * An empty results array comes back when the request was interrupted, so it counts as not
     * granted; {GRANTED, DENIED} also returns false at the second entry.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (verifyPermissions(grantResults)) {
                Utility.DebugMsg("------------1111--------------");
            } else {
                Toast.makeText(mActivity, "未完全开启应用所需的权限,将会影响部分功能使用", Toast.LENGTH_LONG).show();
            }
        }
    }
}
