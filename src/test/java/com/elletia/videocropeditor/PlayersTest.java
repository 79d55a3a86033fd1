/*
 * Exercises both video players through one shared check: the cropped-video player, fed from
 * COM_ELLETIA_Utils.outputVideo, and the my-creations player, reached from the grid. Each test
 * writes real videos with ffmpeg under a temporary external-storage root. The check covers
 * play/pause icons, a swipe seek, the share intent, the error toast, and delete with both dialog
 * buttons. It ends by destroying the activity and requiring an empty main looper after two
 * seconds.
 */
package com.elletia.videocropeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.elletia.videocropeditor.Activity.COM_ELLETIA_Mycreation;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_Play2Activity;
import com.elletia.videocropeditor.Activity.COM_ELLETIA_PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /** FileProvider keeps the first external root that it is given, so all tests share one. */
    static File external;

    @Before
    public void shareOneExternalRoot() throws Exception {
        // Made once and reused for every test, since FileProvider keeps its first root; each test
        // still sets the environment's external directory to it.
        if (external == null) external = Files.createTempDirectory("external").toFile();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    static String played(Activity player) {
        // The last URI given to the player's video view tells which file is shown.
        return shadowOf((COM_ELLETIA_CustomVideoView) player.findViewById(R.id.play_video)).getVideoURIString();
    }

    /** The controls both players share: play/pause, a swipe seek, share, a failed load, delete. */
    static void playSeekShareDelete(ActivityController<? extends Activity> controller, String shown) {
        Activity player = controller.get();
        assertEquals(shown, played(player));
        COM_ELLETIA_CustomVideoView video = player.findViewById(R.id.play_video);
        ImageView ivPlay = player.findViewById(R.id.iv_play);
        // Each click toggles the icon, so two clicks end on the play icon again; the check uses
        // the drawable's source resource id.
        ivPlay.performClick();
        assertEquals(R.drawable.pause, shadowOf(ivPlay.getDrawable()).getCreatedFromResId());
        ivPlay.performClick();
        assertEquals(R.drawable.play, shadowOf(ivPlay.getDrawable()).getCreatedFromResId());

        // The prepared listener is called directly before the swipe, so whatever the player sets
        // up on prepare is in place.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // A 300-pixel rightward drag counts as a right swipe and must seek the video to 5000 ms.
        CropVideoTest.drag(video, 100, 100, 400, 110);
        assertEquals(5000, video.getCurrentPosition());

        player.findViewById(R.id.ivshares).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        // Sharing must wrap the file in a content URI and grant read access to it.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With checkActivities(true), Robolectric rejects starts that no activity can handle, so
        // the WhatsApp button must reach its not-installed toast.
        shadowOf(player.getApplication()).checkActivities(true);
        player.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());

        // onError must report the error as handled and show the toast.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals("Sorry,Video can't be played", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        player.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(shown).exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        controller.destroy();
        // Idling two seconds after destroy and then finding no scheduled task shows the player
        // leaves nothing queued on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void croppedVideoPlaysAndDeletes() throws Exception {
        // The file is made under the external root so the player's FileProvider share can cover
        // it.
        COM_ELLETIA_Utils.outputVideo = CropVideoTest.makeVideo(Environment.getExternalStorageDirectory()).getPath();
        playSeekShareDelete(Robolectric.buildActivity(COM_ELLETIA_Play2Activity.class).setup(), COM_ELLETIA_Utils.outputVideo);
    }

    @Test
    public void myCreationsPlayWrapAndDelete() throws Exception {
        // The folder name must match the app_name string that COM_ELLETIA_Mycreation lists from.
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Crop Editor");
        folder.mkdirs();
        File video = CropVideoTest.makeVideo(folder);
        Files.copy(video.toPath(), new File(folder, "second.mp4").toPath());

        Activity creations = Robolectric.buildActivity(COM_ELLETIA_Mycreation.class).setup().get();
        GridView grid = creations.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Index 1 is the last of two, so next must wrap to index 0 and prev return to 1 before the
        // shared check.
        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(creations).getNextStartedActivity();
        ActivityController<COM_ELLETIA_PlayActivity> controller = Robolectric.buildActivity(COM_ELLETIA_PlayActivity.class, play).setup();
        Activity player = controller.get();
        assertEquals(COM_ELLETIA_Utils.creationList.get(1), played(player));

        player.findViewById(R.id.next).performClick();
        assertEquals(COM_ELLETIA_Utils.creationList.get(0), played(player));
        player.findViewById(R.id.prev).performClick();
        playSeekShareDelete(controller, COM_ELLETIA_Utils.creationList.get(1));
        // After delete, this player must reopen the creations screen, and a fresh one must list
        // the single file left.
        assertEquals(COM_ELLETIA_Mycreation.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(COM_ELLETIA_Mycreation.class).setup();
        assertEquals(1, COM_ELLETIA_Utils.creationList.size());
    }
}
