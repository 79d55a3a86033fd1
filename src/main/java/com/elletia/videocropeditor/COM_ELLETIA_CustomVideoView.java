/*
 * VideoView subclass that adds no behaviour; its (Context, AttributeSet) constructor lets layouts
 * inflate it.
 */
package com.elletia.videocropeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The players' video view.
 */
public class COM_ELLETIA_CustomVideoView extends VideoView {

    public COM_ELLETIA_CustomVideoView(Context context) {
        super(context);
    }

    public COM_ELLETIA_CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
