/*
 * Static fields let screens pass the video list, chosen index and paths between them instead of
 * using intent extras. Two setters size a view for a LinearLayout or RelativeLayout parent by
 * scaling design pixels to the screen.
 */
package com.elletia.videocropeditor;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * State shared across screens, and sizing of views from a 1080x1920 design to the screen.
 */
public class COM_ELLETIA_Utils {
    public static ArrayList<String> creationList = new ArrayList<>();
    public static int positio;
    public static int x;
    public static String outputVideo;
    public static String slectedVideo;

    public static void SetUILinear(Context context, View view, int width, int height) {
        view.setLayoutParams(new LinearLayout.LayoutParams(getWidth(context, width), getHeight(context, height)));
    }

    public static void SetUIRelative(Context context, View view, int width, int height) {
        view.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(context, width), getHeight(context, height)));
    }

    static int getWidth(Context context, int val) {
        // Multiplies before dividing and truncates; e.g. on a 720-pixel-wide screen, 540 gives
        // 720*540/1080 = 360. getHeight does the same against 1920.
        return context.getResources().getDisplayMetrics().widthPixels * val / 1080;
    }

    static int getHeight(Context context, int val) {
        return context.getResources().getDisplayMetrics().heightPixels * val / 1920;
    }
}
