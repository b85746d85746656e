package com.beldenia.parent.util;

import android.graphics.Color;

/**
 * Shows an image as a circle, with a thin white border when asked.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    public CircleBitmapDisplayer(boolean withBorder) {
        super(withBorder ? Color.WHITE : null, withBorder ? 2f : 0f);
    }
}
