/*
 * Implements BDLocationListener with an empty callback, so any location it receives is discarded.
 */
package com.beldenia.parent.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class AutoLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
    }
}
