/*
 * A VideoView subclass that only passes the layout constructor through, so it can be named in XML
 * and otherwise behaves as a plain VideoView.
 */
package com.beldenia.parent.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The recording screen's preview player.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
