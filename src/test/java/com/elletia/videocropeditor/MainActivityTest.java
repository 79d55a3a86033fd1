/*
 * Checks the start screen's routing and the policy page. The first test clicks each control in
 * turn and compares the next started activity with the screen at the same index, so the two arrays
 * must keep the same length and order. The second test checks that the policy page loads its HTML
 * from the app's assets and that back finishes it.
 */
package com.elletia.videocropeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.elletia.videocropeditor.Activity.COM_ELLETIA_MainActivity;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_Mycreation;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_PolicyAcivity;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_VideoselectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachControlOpensItsScreen() {
        Activity main = Robolectric.buildActivity(COM_ELLETIA_MainActivity.class).setup().get();
        int[] controls = {R.id.crop, R.id.mycreation, R.id.policy};
        Class<?>[] screens = {COM_ELLETIA_VideoselectActivity.class, COM_ELLETIA_Mycreation.class, COM_ELLETIA_PolicyAcivity.class};
        for (int i = 0; i < controls.length; i++) {
            main.findViewById(controls[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void privacyPageLoadsAndBackCloses() {
        Activity policy = Robolectric.buildActivity(COM_ELLETIA_PolicyAcivity.class).setup().get();
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }
}
