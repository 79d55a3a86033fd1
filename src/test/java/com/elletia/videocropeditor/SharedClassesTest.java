/*
 * Tests the swipe listener with a one-step drag per direction, and the design-to-screen sizing.
 * swipe attaches a subclass that appends each hook's name as it runs, so an empty string means no
 * hook fired.
 */
package com.elletia.videocropeditor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    static String swipe(float dx, float dy) {
        Context context = RuntimeEnvironment.getApplication();
        final StringBuilder called = new StringBuilder();
        COM_ELLETIA_OnSwipeTouchListener listener = new COM_ELLETIA_OnSwipeTouchListener(context) {
            public void onSwipeRight() { called.append("right"); }
            public void onSwipeLeft() { called.append("left"); }
            public void onSwipeTop() { called.append("top"); }
            public void onSwipeBottom() { called.append("bottom"); }
        };
        View view = new View(context);
        view.setOnTouchListener(listener);
        CropVideoTest.drag(view, 200, 200, 200 + dx, 200 + dy);
        return called.toString();
    }

    @Test
    public void flingCallsItsDirectionAndShortMoveNone() {
        // Each 300-pixel move in 50 ms clears both thresholds, and the 20-pixel cross travel
        // leaves the main axis clear.
        assertEquals("right", swipe(300, 20));
        assertEquals("left", swipe(-300, 20));
        assertEquals("top", swipe(20, -300));
        assertEquals("bottom", swipe(20, 300));
        // 30 pixels is under the 100-pixel threshold, so no hook runs.
        assertEquals("", swipe(30, 0));
    }

    @Test
    public void setUILinearScalesFromTheDesign() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        // 540x960 is half of the 1080x1920 design; widthPixels*540/1080 truncates to the same
        // value as widthPixels/2, and the height works the same way.
        COM_ELLETIA_Utils.SetUILinear(context, view, 540, 960);
        assertEquals(context.getResources().getDisplayMetrics().widthPixels / 2, view.getLayoutParams().width);
        assertEquals(context.getResources().getDisplayMetrics().heightPixels / 2, view.getLayoutParams().height);
    }
}
