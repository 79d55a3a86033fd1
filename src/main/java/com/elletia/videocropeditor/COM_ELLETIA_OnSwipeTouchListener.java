/*
 * Forwards every touch to a GestureDetector. Its fling callback takes the axis with the larger
 * travel and calls the matching hook; the hooks are empty and subclasses override them. Travel
 * must exceed 100 pixels and speed 100 pixels per second on that same axis; otherwise onFling
 * returns false and no hook runs.
 */
package com.elletia.videocropeditor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into a swipe in its main direction; a move shorter or slower than
 * the thresholds is no swipe.
 */
public class COM_ELLETIA_OnSwipeTouchListener implements View.OnTouchListener {
    static final int SWIPE_THRESHOLD = 100;
    static final int SWIPE_VELOCITY_THRESHOLD = 100;
    GestureDetector gestureDetector;

    public COM_ELLETIA_OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only goes on to report onFling when onDown returns true.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Ties go to the vertical branch. A horizontal-dominant move that fails its
                // thresholds returns false without trying the vertical test; e.g. diffX 300, diffY
                // 20 calls onSwipeRight, while diffX 20, diffY -300 calls onSwipeTop.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
