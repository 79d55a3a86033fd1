/*
 * Plays the video named by the inputPath extra under a CropFrame overlay. On done, it runs FFmpeg
 * on a background thread with a crop filter built from the frame's rectangle and writes to the
 * outputPath extra. The frame's rect is the only state shared between touch handling and
 * cropVideo, which reads it as fractions of the frame view's size. The caller gets RESULT_OK on
 * exit code 0 and RESULT_CANCELED on back; a failed run leaves the screen open with a toast.
 */
package com.elletia.videocropeditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.elletia.videocropeditor.R;

import java.util.Locale;

/**
 * Shows the input video under a frame that is moved by dragging and resized by its bottom-right
 * corner; done crops the whole video to the frame into the output path.
 */
public class COM_ELLETIA_CropVideoActivity extends AppCompatActivity {
    String inputPath, outputPath;
    VideoView video;
    CropFrame frame;
    ProgressBar progress;

    /**
     * Builds the intent that onCreate reads back; the extra keys here and in onCreate must stay
     * identical, or both paths come back null.
     */
    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        Intent intent = new Intent(context, COM_ELLETIA_CropVideoActivity.class);
        intent.putExtra("inputPath", inputPath);
        intent.putExtra("outputPath", outputPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_crop_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inputPath = getIntent().getStringExtra("inputPath");
        outputPath = getIntent().getStringExtra("outputPath");
        video = findViewById(R.id.video);
        frame = findViewById(R.id.frame);
        progress = findViewById(R.id.progress);
        video.setVideoURI(Uri.parse(inputPath));
        video.start();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED so the caller does not treat the output path as
                // written.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideo();
            }
        });
    }

    /**
     * Shows the spinner and builds the filter on the UI thread, where the frame's sizes are read.
     * It then runs FFmpeg on a new thread, because execute blocks until the encode ends.
     */
    public void cropVideo() {
        progress.setVisibility(View.VISIBLE);
        // The frame lies over the shown video, so its share of the view is its share of the video's
        // pixels (iw, ih); the size is rounded down to even numbers, as the encoder needs.
        float w = frame.getWidth(), h = frame.getHeight();
        // Example: a 320x240 video, a 1000x800 frame view and rect (0,0,750,400) give a width
        // share of 0.75, so trunc(320*0.75/2)*2 = 240, a height share of 0.5, so 120, and offsets
        // 0. Locale.US keeps '.' as the decimal separator in the %f values.
        final String crop = String.format(Locale.US, "crop=trunc(iw*%f/2)*2:trunc(ih*%f/2)*2:iw*%f:ih*%f",
                frame.rect.width() / w, frame.rect.height() / h, frame.rect.left / w, frame.rect.top / h);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -y overwrites an existing output file; -c:a copy passes the audio through while
                // only the video goes through the filter.
                final int rc = FFmpeg.execute("-y", "-i", inputPath, "-vf", crop, "-c:a", "copy", outputPath);
                // Views may only be touched on the UI thread, so the outcome is posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        // Only exit code 0 counts as success; on any other code the activity stays
                        // open, so the same frame can be tried again.
                        if (rc == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Crop failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Holds the crop rectangle in its own view pixels; moves keep it inside the view, and resizes
     * keep it at least 60 pixels wide and high.
     */
    public static class CropFrame extends View {
        RectF rect = new RectF();
        Paint paint = new Paint();
        float lastX, lastY;
        boolean resizing;

        public CropFrame(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Every size change resets the frame to the middle half and drops any earlier drag;
            // e.g. a 1000x800 view gives (250,200)-(750,600).
            rect.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(rect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Deltas are measured from the previous event; on ACTION_DOWN they are unused, and
            // lastX/lastY are reset below, so the first MOVE measures from the touch-down point.
            float dx = event.getX() - lastX, dy = event.getY() - lastY;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch within 60 pixels of the bottom-right corner resizes for the whole
                // gesture; any other touch, even outside the frame, moves it.
                resizing = Math.hypot(event.getX() - rect.right, event.getY() - rect.bottom) < 60;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && resizing) {
                // The right edge is capped at the view's width and kept at least 60 pixels past
                // left; e.g. right 750 dragged by +400 in a 1000-wide view stops at 1000.
                rect.right = Math.max(rect.left + 60, Math.min(rect.right + dx, getWidth()));
                rect.bottom = Math.max(rect.top + 60, Math.min(rect.bottom + dy, getHeight()));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Each offset is clamped between -left and the room left before the far edge, so
                // the frame stops flush with a border and keeps its size.
                rect.offset(Math.max(-rect.left, Math.min(dx, getWidth() - rect.right)),
                        Math.max(-rect.top, Math.min(dy, getHeight() - rect.bottom)));
            }
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            // Returning true claims the gesture, which is what makes the MOVE and UP events after
            // DOWN reach this view.
            return true;
        }
    }
}
