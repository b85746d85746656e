package com.photoselector.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * Stand-in for the photo selector library's CommonUtils (not served by any registry): starts the
 * activity for a result.
 */
public class CommonUtils {

    public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
