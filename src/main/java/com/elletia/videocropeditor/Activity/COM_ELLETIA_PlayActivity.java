/*
 * Plays one video path from the shared COM_ELLETIA_Utils.creationList and lets the user seek,
 * pause, step to neighbouring entries, change the music volume by swiping, share the file or
 * delete it. onCreate wires every control. playVideo loads a path and installs the prepared,
 * completion and error listeners. Its onPrepared sets the seek bar range and starts the
 * once-a-second SeekUpdation loop, which onDestroy stops. The seek bar counts whole seconds while
 * the player counts milliseconds, so values are multiplied or divided by 1000 wherever they cross.
 * Every share, delete and navigation action reads COM_ELLETIA_Utils.positio at click time, so it
 * has to index an existing entry of the list or get throws.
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
import android.widget.RelativeLayout;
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
 * Full-screen player for one entry of COM_ELLETIA_Utils.creationList, picked by
 * COM_ELLETIA_Utils.positio. Prev and next move that shared index, so the screen that opens this
 * one sees the moved index afterwards.
 */
public class COM_ELLETIA_PlayActivity extends AppCompatActivity {
    Context context;
    SeekBar sb;
    TextView starts, ends;
    COM_ELLETIA_CustomVideoView play_video;
    LinearLayout layout_btm, layout_video;
    LinearLayout seeks;
    TextView progtxt, curprogtxt, volevel;
    ImageView ivPlay, prevas, nextas, back, ivshares;
    ImageView facebook, insta, whatsapp, delete;

    /**
     * Screen size in pixels, read in onCreate. Only setHeightWidth uses it.
     */
    int screenWidth, screenHeight;
    /**
     * Set from the player when the play button pauses, and reset to 0 on completion. Resuming
     * calls start() without it, so it only feeds the log lines.
     */
    private int stopPosition;
    /**
     * Last target of a swipe seek in milliseconds: the position at swipe time plus or minus 5000.
     */
    int currentPosition;
    int currentVolume;
    AudioManager audioManager;
    boolean playing = true;
    boolean looping = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_play);
        // Fullscreen is requested on the window after the content view is set, so the layout
        // already exists when the status bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        play_video = findViewById(R.id.play_video);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        ivPlay = findViewById(R.id.iv_play);
        seeks = findViewById(R.id.seeks);
        progtxt = findViewById(R.id.prog);
        curprogtxt = findViewById(R.id.currprog);
        volevel = findViewById(R.id.volevel);
        prevas = findViewById(R.id.prev);
        nextas = findViewById(R.id.next);
        back = findViewById(R.id.back);
        layout_btm = findViewById(R.id.layout_btm);
        layout_video = findViewById(R.id.layout_video);
        ivshares = findViewById(R.id.ivshares);
        facebook = findViewById(R.id.facebook);
        insta = findViewById(R.id.insta);
        whatsapp = findViewById(R.id.whatsapp);
        delete = findViewById(R.id.delete);

        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, layout_video, 1068, 1110);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, layout_btm, 1080, 200);

        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, ivshares, 160, 160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, insta, 160, 160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, whatsapp, 160, 160);
        COM_ELLETIA_Utils.SetUILinear(COM_ELLETIA_PlayActivity.this, facebook, 160, 160);


        // These pixel sizes feed only the proportional arithmetic in setHeightWidth.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        ivshares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the video from running behind the share target. Each of the
                // four share buttons does the same.
                play_video.pause();
                // The shared list entry is a file path. It goes into EXTRA_STREAM as a
                // content Uri from the FileProvider, with a read grant for the receiving app.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio)));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("video/*");
                // With no matching app the exception is swallowed and nothing is shown. The three
                // targeted buttons below show a toast instead.
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    // no app available to share with
                }
            }
        });
        // Same content Uri and read grant as the general share, but setPackage limits the intent
        // to one installed app. If that app is missing, startActivity throws
        // ActivityNotFoundException and the toast reports it.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_video.pause();
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio)));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same pattern as the previous button, with a different target package.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_video.pause();
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio)));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.facebook.katana");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same pattern again; only the target package and the toast text differ.
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_video.pause();
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio)));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Delete goes through DeleteVieo, which pauses playback and asks for confirmation before
        // touching the file.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteVieo();
            }
        });


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only x == 0 reaches playVideo and makes prev/next visible. For any other value nothing
        // is loaded, and the arrows keep whatever visibility the layout gives them.
        if (COM_ELLETIA_Utils.x != 1) {
            if (COM_ELLETIA_Utils.x == 0) {
                playVideo(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio));

                prevas.setVisibility(View.VISIBLE);
                nextas.setVisibility(View.VISIBLE);
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        prevas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backwards: with 4 entries and positio 0, the index becomes -1 and is reset
                // to 3, so the last video plays. This needs a non-empty list, since size() - 1 is
                // otherwise -1.
                COM_ELLETIA_Utils.positio -= 1;
                if (COM_ELLETIA_Utils.positio < 0) {
                    COM_ELLETIA_Utils.positio = COM_ELLETIA_Utils.creationList.size() - 1;
                    playVideo(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio));
                } else {
                    playVideo(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio));
                }
            }
        });


        nextas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forwards: with 4 entries and positio 3, the index becomes 4, which equals
                // size(), so it is reset to 0 and the first video plays.
                COM_ELLETIA_Utils.positio += 1;

                if (COM_ELLETIA_Utils.positio == COM_ELLETIA_Utils.creationList.size()) {
                    COM_ELLETIA_Utils.positio = 0;
                    playVideo(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio));
                } else {
                    playVideo(COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio));

                }

            }
        });
        sb = findViewById(R.id.seekBar1);
        starts = findViewById(R.id.starts);
        ends = findViewById(R.id.ends);


        // onProgressChanged is empty, so dragging moves only the thumb. The video is paused when
        // the drag starts and seeks once on release.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                // The null check guards only the icon and start. The seekTo below dereferences
                // play_video unconditionally.
                if (play_video != null) {
                    ivPlay.setImageResource(R.drawable.pause);
                    play_video.start();
                }

                int progress = sb.getProgress();
                // Progress is in seconds, as set by setMax in onPrepared, so releasing at 75 seeks
                // to 75000 ms.
                play_video.seekTo(progress * 1000);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                if (play_video != null) {
                    play_video.pause();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });


        // Toggles on the player's own isPlaying state. The icon shows the action the next tap will
        // take: play while paused, pause while playing.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (play_video.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.play);
                    play_video.pause();
                    stopPosition = play_video.getCurrentPosition();
                    Log.e("stop->", "" + stopPosition);
                } else {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->", "" + stopPosition);
                    play_video.start();
                }
            }
        });


        // Gestures on the video surface are recognised by COM_ELLETIA_OnSwipeTouchListener. Up and
        // down change the music stream volume by one step; right and left seek 5 seconds.
        play_video.setOnTouchListener(new COM_ELLETIA_OnSwipeTouchListener(COM_ELLETIA_PlayActivity.this) {
            @Override
            public void onSwipeTop() {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // currentVolume + 1 is passed without clamping to the stream maximum. The label
                // below shows the level read back afterwards, so it never reads above the real
                // level.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
                // The label appears after 500 ms and is hidden at 1000 ms, so it shows for about
                // half a second. Each swipe posts its own pair, so rapid swipes interleave their
                // show and hide calls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volevel.setText("" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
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


            @Override
            public void onSwipeRight() {
                // Jumps 5000 ms forward from the current position.
                currentPosition = play_video.getCurrentPosition() + 5000;
                play_video.seekTo(currentPosition);
                // The readout is built from the position read 500 ms after the seek, so it shows
                // where playback actually landed rather than the requested target.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setText("[ +5 ]");

                        // Worked example for this split: 3725 s gives hours 1, minutes 62 - 60 = 2
                        // and seconds 3725 - 3600 - 120 = 5, formatted as "1:02:05". The same
                        // arithmetic appears in onSwipeLeft, SeekUpdation and onPrepared.
                        int totalSeconds = play_video.getCurrentPosition() / 1000;
                        int hours = totalSeconds / 3600;
                        int minutes = (totalSeconds / 60) - 60 * hours;
                        int seconds = totalSeconds - 3600 * hours - 60 * minutes;
                        String ss = String.format("%d:%02d:%02d", hours, minutes, seconds);
                        curprogtxt.setText(ss);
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

            @Override
            public void onSwipeLeft() {
                // Jumps 5000 ms back. Near the start the target can be negative, e.g. 3000 ms
                // becomes -2000, and is passed to seekTo as is.
                currentPosition = play_video.getCurrentPosition() - 5000;
                play_video.seekTo(currentPosition);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progtxt.setText("[ -5 ]");
                        int totalSeconds = play_video.getCurrentPosition() / 1000;
                        int hours = totalSeconds / 3600;
                        int minutes = (totalSeconds / 60) - 60 * hours;
                        int seconds = totalSeconds - 3600 * hours - 60 * minutes;
                        String ss = String.format("%d:%02d:%02d", hours, minutes, seconds);
                        curprogtxt.setText(ss);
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

            @Override
            public void onSwipeBottom() {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Mirrors onSwipeTop. At volume 0 the label shows 0.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volevel.setText("" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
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
        // removeCallbacks drops every pending post of seekUpdateRunnable. That stops all update
        // chains started by playVideo, so none fires after the views are gone.
        seekUpdateHandler.removeCallbacks(seekUpdateRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    /**
     * Re-posts itself every 1000 ms through seekUpdateRunnable while play_video is non-null, so
     * the loop runs until onDestroy removes it. playVideo calls this from each onPrepared, so every
     * video loaded adds another chain of updates.
     */
    public void SeekUpdation() {
        if (play_video != null) {
            int totalSeconds = play_video.getCurrentPosition() / 1000;
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds / 60) - 60 * hours;
            int seconds = totalSeconds - 3600 * hours - 60 * minutes;
            String ss = String.format("%d:%02d:%02d", hours, minutes, seconds);
            // Progress is set in whole seconds, the same unit as the maximum set in onPrepared.
            sb.setProgress(totalSeconds);
            starts.setText(ss);
            seekUpdateHandler.postDelayed(seekUpdateRunnable, 1000);
        }
    }

    /**
     * Created when the activity object is constructed, so it posts to the looper of the thread
     * building the activity, which is the main thread.
     */
    Handler seekUpdateHandler = new Handler();

    // refreshes the seek bar and elapsed time once a second
    Runnable seekUpdateRunnable = new Runnable() {
        @Override
        public void run() {

            SeekUpdation();
        }
    };

    /**
     * The path string is turned into a Uri with Uri.parse. Each call replaces the three listeners,
     * so they always refer to the path last passed in.
     */
    private void playVideo(final String path) {
        play_video.setVideoURI(Uri.parse(path));
        play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The width is read and discarded; only the height is logged.
                mp.getVideoWidth();
                Log.e("height", "" + mp.getVideoHeight());
                try {
                    // Integer division drops the partial second, so 61900 ms gives a maximum of
                    // 61. The end label uses the same truncated value.
                    sb.setMax(play_video.getDuration() / 1000);

                    int totalSeconds = play_video.getDuration() / 1000;
                    int hours = totalSeconds / 3600;
                    int minutes = (totalSeconds / 60) - 60 * hours;
                    int seconds = totalSeconds - 3600 * hours - 60 * minutes;
                    String ss = String.format("%d:%02d:%02d", hours, minutes, seconds);
                    ends.setText(ss);
                } catch (Exception e) {
                    Log.e("JJ", e.toString());
                }

                // Starts the once-a-second update loop before playback begins. Every prepared
                // video adds one more chain of posts.
                SeekUpdation();
                play_video.start();
            }
        });
        // On completion the icon switches back to play and the player is rewound to 0 without
        // restarting, so the next play tap replays from the beginning.
        play_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setImageResource(R.drawable.play);
                stopPosition = 0;
                play_video.seekTo(stopPosition);

            }
        });


        // on a playback error the user is told the video can't be played
        play_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the toast is the only message.
                Toast.makeText(getApplicationContext(), "Sorry,Video can't be played", Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch event straight to the default dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up (home) item closes this screen; every other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Builds layout params scaled from a 1080 x 1920 reference: on a 720 x 1280 screen the size is
     * 71*720/1080 = 47 by 71*1280/1920 = 47, with margins 20 left and 200*720/1080 = 133 top.
     * Multiplying before dividing keeps integer precision. Both margins scale with width.
     */
    public void setHeightWidth() {
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(screenWidth
                * 71 / 1080, screenHeight * 71 / 1920);
        lay.setMargins(screenWidth * 30 / 1080, screenWidth * 200 / 1080, 0, 0);
    }

    /**
     * Pauses, then shows a yes/no dialog. Nothing happens to the file until "yes" is tapped.
     */
    private void DeleteVieo() {

        play_video.pause();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure,You want to Delete?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The path is read when "yes" is tapped, using positio at that moment.
                String startpath = COM_ELLETIA_Utils.creationList.get(COM_ELLETIA_Utils.positio);
                File file = new File(startpath);

                // Three outcomes, each with its own toast: the file is missing, the delete fails,
                // or the delete succeeds. Only success leaves this screen.
                if (file.exists()) {
                    boolean deleted = file.delete();


                    if (deleted) {
                        Toast.makeText(getApplicationContext(),
                                "Video Deleted", Toast.LENGTH_LONG)
                                .show();
                        // After a successful delete the creation list screen is started and this
                        // one finished. creationList itself is not changed here.
                        Intent obj = new Intent(COM_ELLETIA_PlayActivity.this, COM_ELLETIA_Mycreation.class);
                        startActivity(obj);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Error while deleting video", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {

                    Toast.makeText(getApplicationContext(),
                            "Sorry,Video not Exist", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" continues the video paused when the dialog opened.
                play_video.start();
                dialog.dismiss();
            }
        });
        // The dialog can also be dismissed without either button, for example by a tap outside or
        // by back, and then the video stays paused.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
