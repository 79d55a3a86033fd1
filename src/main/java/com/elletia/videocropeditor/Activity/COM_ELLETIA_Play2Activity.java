/*
 * Plays the video file whose path is held in COM_ELLETIA_Utils.outputVideo, and lets the user
 * seek, change the volume, share the file or delete it. onCreate binds the views, sizes some of
 * them through COM_ELLETIA_Utils.SetUILinear, starts loading through playVideo and wires every
 * listener. Once the player is prepared, onPrepared sets the seek bar range and starts the
 * SeekUpdation loop on han. The seek bar counts whole seconds while the player counts
 * milliseconds, so values are divided or multiplied by 1000 wherever they pass between the two.
 * outputVideo must hold a path before this activity starts, because playback, sharing and deletion
 * all read it.
 */
package com.elletia.videocropeditor.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elletia.videocropeditor.COM_ELLETIA_CustomVideoView;
import com.elletia.videocropeditor.COM_ELLETIA_OnSwipeTouchListener;
import com.elletia.videocropeditor.COM_ELLETIA_Utils;
import com.elletia.videocropeditor.R;

import java.io.File;

/**
 * Full-screen, portrait-only player for the video at COM_ELLETIA_Utils.outputVideo, with a seek
 * bar, swipe gestures for seeking and volume, share buttons and delete.
 */
public class COM_ELLETIA_Play2Activity extends AppCompatActivity {
    COM_ELLETIA_CustomVideoView play_video;
    SeekBar sb;
    TextView starts, ends, progtxt, curprogtxt;
    ImageView ivPlay, ivshares, facebook, insta, whatsapp, delete;
    LinearLayout seeks, layout_btm, layout_video;
    Context context;
    boolean enabled = true;
    /**
     * Written when the play button pauses and reset to 0 on completion. Resuming calls start(),
     * which continues from the player's own position, so this value is only logged on pause and
     * used as the seek target at completion.
     */
    private int stopPosition;
    boolean loop = true;
    /**
     * Created while the activity is constructed on the main thread, so run executes on the main
     * looper and may touch views.
     */
    Handler han = new Handler();
    /**
     * A single shared instance, so that onDestroy's removeCallbacks(run) can cancel the one
     * pending tick.
     */
    Runnable run = new Runnable() {
        public void run() {
            SeekUpdation();
        }
    };
    int width, height;
    AudioManager audioManager;
    TextView volevel;
    ImageView back; int currentVolume;
    /**
     * Shared by both horizontal swipe handlers. It holds the millisecond target of the most recent
     * swipe seek.
     */
    int currentPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_play2);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        play_video = findViewById(R.id.play_video);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ivPlay = findViewById(R.id.iv_play);
        seeks = findViewById(R.id.seeks);
        progtxt = findViewById(R.id.prog);
        curprogtxt = findViewById(R.id.currprog);
        volevel = findViewById(R.id.volevel);
        back = findViewById(R.id.back);
        layout_btm = findViewById(R.id.layout_btm);
        layout_video = findViewById(R.id.layout_video);
        ivshares = findViewById(R.id.ivshares);
        facebook = findViewById(R.id.facebook);
        insta = findViewById(R.id.insta);
        whatsapp = findViewById(R.id.whatsapp);
        delete = findViewById(R.id.delete);
        // The fixed sizes passed here are handed to COM_ELLETIA_Utils.SetUILinear together with
        // this activity.
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,layout_video,1068,1110);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,layout_btm,1080,200);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,ivshares,160,160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,insta,160,160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,whatsapp,160,160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_Play2Activity.this,facebook,160,160);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // sb, starts and ends are looked up further down, and onPrepared reads them. This relies
        // on preparation finishing after onCreate has returned.
        playVideo(COM_ELLETIA_Utils.outputVideo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivshares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the output file as a FileProvider content Uri in EXTRA_STREAM, with a
                // read grant, to whichever app the user picks.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.outputVideo));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("video/*");
                // If no installed app accepts ACTION_SEND for video, the exception is swallowed
                // and the tap does nothing.
                try {
                    startActivity(share);
                }catch (ActivityNotFoundException e){

                }

            }
        });
       whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.outputVideo));
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                // setPackage limits the intent to that one package. If it isn't installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                share.setPackage("com.whatsapp");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),"Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                }

            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.outputVideo));
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                // Same flow as the other targeted shares, with only the package name and the toast
                // text changed.
                share.setPackage("com.facebook.katana");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),"Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.outputVideo));
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                // Same flow again, with its own package name and toast.
                share.setPackage("com.instagram.android");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),"Instagram have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is confirmed in a dialog first; see DeleteVieo.
                DeleteVieo();
            }
        });
        sb = findViewById(R.id.seekBar1);
        starts = findViewById(R.id.starts);
        ends = findViewById(R.id.ends);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so dragging changes nothing until release. The elapsed-time label is
            // updated only by SeekUpdation.
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (play_video != null) {
                    // The null checks guard only pause and start; the seek below runs either way.
                    play_video.pause();
                }
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play_video != null) {
                    ivPlay.setImageResource(R.drawable.pause);
                    play_video.start();
                }
                // A local that shadows the field of the same name, which stays untouched. Progress
                // is in seconds, so a thumb released at 42 seeks to 42000 ms.
                int currentPosition = sb.getProgress();
                play_video.seekTo(currentPosition * 1000);
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon always shows the action the next tap will perform: play while paused,
                // pause while playing.
                if (play_video.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.play);
                    play_video.pause();
                    stopPosition = play_video.getCurrentPosition();
                    Log.e("stop->",""+stopPosition);
                } else {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->",""+stopPosition);
                    play_video.start();
                }
            }
        });
        // Horizontal swipes seek by 5 seconds, vertical swipes change the media volume
        play_video.setOnTouchListener(new COM_ELLETIA_OnSwipeTouchListener(COM_ELLETIA_Play2Activity.this) {
            public void onSwipeRight() {
                currentPosition = play_video.getCurrentPosition();
                // Five seconds forward in milliseconds, for example 12000 ms becomes 17000 ms.
                currentPosition = currentPosition + 5 * 1000;
                play_video.seekTo(currentPosition);
                // The label reads the position 500 ms after seekTo rather than at once. The second
                // runnable hides it at 1000 ms, so the text shows for about half a second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setText("[ +5 ]");


                        // Milliseconds are turned into h:mm:ss. For 3725000 ms: mSec 3725, hrs 1,
                        // mins 62 - 60 = 2, sec 3725 - 3600 - 120 = 5, giving "1:02:05".
                        int mediaPos = play_video.getCurrentPosition();
                        int mSec = mediaPos / 1000;
                        int hrs = mSec / 3600;
                        int mins = (mSec / 60) - hrs * 60;
                        int sec = (mSec - (hrs * 3600) - (mins * 60));
                        String videoDuration = String.format("%d:%02d:%02d",hrs, mins, sec);
                        curprogtxt.setText(videoDuration);
                        progtxt.setVisibility(View.VISIBLE);
                        curprogtxt.setVisibility(View.VISIBLE);

                    }
                }, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setVisibility(View.GONE);
                        curprogtxt.setVisibility(View.GONE);
                    }
                }, 1000);
            }
            public void onSwipeLeft() {
                currentPosition = play_video.getCurrentPosition();
                // Five seconds back, for example 12000 ms becomes 7000 ms.
                currentPosition = currentPosition - 5 * 1000;
                play_video.seekTo(currentPosition);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setText("[ -5 ]");

                        // Same h:mm:ss conversion as the right swipe, applied to the position read
                        // 500 ms after the seek.
                        int mediaPos = play_video.getCurrentPosition();
                        int mSec = mediaPos / 1000;
                        int hrs = mSec / 3600;
                        int mins = (mSec / 60) - hrs * 60;
                        int sec = (mSec - (hrs * 3600) - (mins * 60));
                        String videoDuration = String.format("%d:%02d:%02d",hrs, mins, sec);
                        curprogtxt.setText(videoDuration);
                        progtxt.setVisibility(View.VISIBLE);
                        curprogtxt.setVisibility(View.VISIBLE);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setVisibility(View.GONE);
                        curprogtxt.setVisibility(View.GONE);
                    }
                }, 1000);
            }
            public void onSwipeTop() {

                    // Raises the music stream by one volume index. Flags 0 means the system volume
                    // panel is not shown, so volevel is the only feedback.
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+1, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Displays a fresh reading from the AudioManager, not the value that
                            // was requested, so it stays within the stream's range.
                            volevel.setText(""+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                            volevel.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            volevel.setVisibility(View.GONE);
                        }
                    }, 1000);

            }
            public void onSwipeBottom() {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Lowers the music stream by one index, again with no system panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-1, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the volume the AudioManager reports 500 ms after the change, and
                        // hides it at 1000 ms.
                        volevel.setText(""+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        volevel.setVisibility(View.VISIBLE);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volevel.setVisibility(View.GONE);
                    }
                }, 1000);

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending tick so SeekUpdation doesn't run against this activity's views after
        // it is destroyed.
        han.removeCallbacks(run);
        super.onDestroy();
    }
    /**
     * Updates the thumb and the elapsed-time label from the player position, then schedules itself
     * again 1000 ms later. It stops when play_video is null or onDestroy removes it.
     */
    public void SeekUpdation() {
        if (play_video != null) {
            // The position is in milliseconds. At 65400 ms, mSec is 65, the label reads "0:01:05"
            // and the thumb moves to 65.
            int mediaPos = play_video.getCurrentPosition();
            int mSec = mediaPos / 1000;
            int hrs = mSec / 3600;
            int mins = (mSec / 60) - hrs * 60;
            int sec = (mSec - (hrs * 3600) - (mins * 60));
            String videoDuration = String.format("%d:%02d:%02d",hrs, mins, sec);
            // Whole seconds, matching the max set in onPrepared.
            sb.setProgress(mediaPos / 1000);
            starts.setText(videoDuration);
            // Reposts the same run object, so at most this one pending callback is queued by this
            // call.
            han.postDelayed(run, 1000);
        }
    }
    /**
     * Loads the given path and wires the prepared, completion and error callbacks. onError shows
     * a toast that the video can't be played.
     */
    private void playVideo(final String paths) {
        // The file path string is handed to the view as a parsed Uri.
        play_video.setVideoURI(Uri.parse(paths));
        play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.getVideoWidth();
                Log.e("height",""+mp.getVideoHeight());
                try {
                    // The maximum is whole seconds with the remainder truncated, so a 90500 ms
                    // video gives a max of 90.
                    sb.setMax(play_video.getDuration() / 1000);

                    // Same h:mm:ss conversion as elsewhere, applied to the full duration for the
                    // end label.
                    int mediaPos = play_video.getDuration();
                    int mSec = mediaPos / 1000;
                    int hrs = mSec / 3600;
                    int mins = (mSec / 60) - hrs * 60;
                    int sec = (mSec - (hrs * 3600) - (mins * 60));
                    String videoDuration = String.format("%d:%02d:%02d",hrs, mins, sec);
                    ends.setText(videoDuration);

                }catch (Exception e){
                    // If reading the duration or setting the labels fails, it is only logged, and
                    // playback and the tick loop still start below.
                    Log.e("JJ",e.toString());
                }
                // The first call starts the once-a-second loop; every later tick reschedules
                // itself.
                SeekUpdation();
                play_video.start();
            }
        });
        play_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end, playback rewinds to 0 and shows the play icon, but does not restart.
                // The user must tap play.
                ivPlay.setImageResource(R.drawable.play);
                stopPosition = 0;
                play_video.seekTo(stopPosition);
            }
        });
        play_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Tell the user on any player error
                Toast.makeText(getApplicationContext(), "Sorry,Video can't be played", Toast.LENGTH_LONG).show();
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates. Touches reach play_video's swipe listener through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home/up item closes the screen; any other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback is paused before the confirmation dialog opens. Choosing "No" continues it, and
     * choosing "yes" deletes the file.
     */
    private void DeleteVieo(){
        // Pausing keeps the video from running behind the dialog.
        play_video.pause();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("Are you sure,You want to Delete?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                File file = new File(COM_ELLETIA_Utils.outputVideo);
                // Checking exists first separates a missing file from a delete that fails, so each
                // gets its own toast.
                if(file.exists()){
                    boolean deleted = file.delete();
                    if(deleted){
                        Toast.makeText(getApplicationContext(),"Video Deleted", Toast.LENGTH_LONG).show();
                        // The activity closes only after a successful delete. On failure it stays
                        // open with playback still paused.
                        finish();
                    }  else {
                        Toast.makeText(getApplicationContext(),"Error while deleting video", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Sorry,Video not Exist", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resumes from the paused position before the dialog closes.
                play_video.start();
                dialog.dismiss();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }
}
