/*
 * Runs the pick, crop and play path under Robolectric. The ffmpeg command line makes a real video,
 * which a registered media provider serves to the picker. The picker's crop intent then drives the
 * crop screen, and two drags set the frame. The test waits for the background FFmpeg run, then
 * checks the result code and, with ffprobe, the output size. The static video field carries the
 * generated path to the provider, so it is set before the picker is built.
 */
package com.elletia.videocropeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.elletia.videocropeditor.Activity.COM_ELLETIA_CropVideoActivity;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_Play2Activity;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_VideoselectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CropVideoTest {
    static String video;

    /** The device's media store, holding one video. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly one value per column, so this only works for a two-column
            // projection: path first, then name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{video, "input.mp4"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Merges stderr into stdout and fails the test on any nonzero exit, with the output as the
     * message. The output is read to its end before waitFor, so a full pipe cannot stall the
     * process.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static File makeVideo(File dir) throws Exception {
        File file = new File(dir, "input.mp4");
        // A 320x240, two-second pattern; the 240x120 check below depends on this size.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:duration=2", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    /**
     * Sends a one-step gesture through dispatchTouchEvent, so touch listeners and onTouchEvent
     * both see it; the MOVE comes 50 ms after DOWN, which gives fling detection a finite velocity.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static Activity cropUntilDone(Intent intent) throws Exception {
        ActivityController<COM_ELLETIA_CropVideoActivity> controller = Robolectric.buildActivity(COM_ELLETIA_CropVideoActivity.class, intent).setup();
        Activity crop = controller.get();
        View frame = crop.findViewById(R.id.frame);
        float w = frame.getWidth(), h = frame.getHeight();
        // the frame starts at the middle half: move it to the top left, then widen it to three quarters
        drag(frame, w / 2, h / 2, w / 4, h / 4);
        // This drag starts on the frame's bottom-right corner, now at (w/2,h/2), so it resizes:
        // right becomes 3w/4 and bottom stays h/2, a 0.75 by 0.5 crop.
        drag(frame, w / 2, h / 2, w * 3 / 4, h / 2);
        crop.findViewById(R.id.done).performClick();
        // Polls up to 300 times at 100 ms, draining the main looper so the runOnUiThread outcome
        // runs, until the activity finishes or a toast appears.
        for (int i = 0; i < 300 && !crop.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return crop;
    }

    @Test
    public void pickCropAndPlay() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "crop-test-" + System.nanoTime());
        dir.mkdirs();
        video = makeVideo(dir).getPath();
        Robolectric.setupContentProvider(Media.class, "media");

        Activity picker = Robolectric.buildActivity(COM_ELLETIA_VideoselectActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // The grid must show exactly the provider's one row; clicking it must start the crop
        // screen for a result, and that intent is reused below.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;

        Activity crop = cropUntilDone(cropIntent);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // 0.75 of 320 and 0.5 of 240 give 240x120, both already even;
        // COM_ELLETIA_Utils.outputVideo must name the file the crop wrote.
        assertEquals("240x120", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=s=x:p=0", COM_ELLETIA_Utils.outputVideo));

        // Returning RESULT_OK to the picker must open the cropped-video player and close the
        // picker.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(COM_ELLETIA_Play2Activity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, picker.isFinishing());
    }

    @Test
    public void missingInputToastsAndStays() throws Exception {
        File output = new File(System.getProperty("java.io.tmpdir"), "out-" + System.nanoTime() + ".mp4");
        // With no input file, ffmpeg exits nonzero, so the screen must toast, stay open and not
        // report RESULT_OK.
        Activity crop = cropUntilDone(COM_ELLETIA_CropVideoActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "/no/such/video.mp4", output.getPath()));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
