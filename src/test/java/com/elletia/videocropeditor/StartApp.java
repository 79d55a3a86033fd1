/*
 * Asserts nothing, so it passes whenever the screen builds. print walks the view tree depth first,
 * writing one line per view, indented two spaces per level, with each TextView's text in quotes.
 */
package com.elletia.videocropeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elletia.videocropeditor.Activity.COM_ELLETIA_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity under Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        print(Robolectric.buildActivity(COM_ELLETIA_MainActivity.class).setup().get().getWindow().getDecorView(), "");
    }

    /**
     * Buttons extend TextView, so their labels print too.
     */
    static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
