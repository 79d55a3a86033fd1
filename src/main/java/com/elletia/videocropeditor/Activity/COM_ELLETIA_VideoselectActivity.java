/*
 * Shows every video path the media store reports in a grid and opens the crop screen for the one
 * tapped. onCreate makes the app-named folder under external storage, loads the paths through
 * getAllMedia and hands them to COM_ELLETIA_VideoListAdapter. A tap stores the path in
 * COM_ELLETIA_Utils.slectedVideo. cropVideo then builds a timestamped output path in
 * COM_ELLETIA_Utils.outputVideo and starts the crop activity for a result. Only a successful crop
 * result moves on to COM_ELLETIA_Play2Activity and closes this screen.
 */
package com.elletia.videocropeditor.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elletia.videocropeditor.Adapter.COM_ELLETIA_VideoListAdapter;
import com.elletia.videocropeditor.COM_ELLETIA_Utils;
import com.elletia.videocropeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class COM_ELLETIA_VideoselectActivity extends AppCompatActivity {

    ArrayList<String> videoList = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the crop activity's reply.
     */
    int CROP_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_videoselect);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The folder is made before any crop can start, because cropVideo places its output file
        // in this same directory.
        createFolder();

        videoList = getAllMedia();

        ImageView img_back = findViewById(R.id.back);
        ImageView img_done = findViewById(R.id.done);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        GridView gridview = findViewById(R.id.gridview);
        COM_ELLETIA_VideoListAdapter videoListViewAdapter = new COM_ELLETIA_VideoListAdapter(COM_ELLETIA_VideoselectActivity.this, videoList);
        gridview.setAdapter(videoListViewAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The grid position indexes videoList directly, which holds because the adapter
                // was built over this same list.
                COM_ELLETIA_Utils.slectedVideo = videoList.get(position);
                cropVideo(COM_ELLETIA_Utils.slectedVideo );

            }
        });

        videoListViewAdapter.notifyDataSetChanged();
    }

    public void cropVideo(String videoPath) {
        // The timestamp is day, month and four-digit year, then hour, minute and second, so two
        // crops started within the same second get the same file name.
        String dateNowStr = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
        String newfile = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        COM_ELLETIA_Utils.outputVideo = newfile +"/" + "Video" + "_" + dateNowStr + ".mp4";

        startActivityForResult(COM_ELLETIA_CropVideoActivity.createIntent(this, videoPath, COM_ELLETIA_Utils.outputVideo), CROP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed crop does nothing here, so the user stays on this grid and can
        // pick again.
        if(requestCode == CROP_REQUEST && resultCode == RESULT_OK) {

            Intent intent = new Intent(COM_ELLETIA_VideoselectActivity.this, COM_ELLETIA_Play2Activity.class);
            startActivity(intent);
            finish();
        }
    }

    public void createFolder() {
        String newfile = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        Log.e("ttt", "Path :" + newfile);
        File f = new File(newfile).getAbsoluteFile();
        if (!f.exists()) {
            // mkdir creates only the last directory level, which is enough here because its parent
            // is the external storage root.
            f.mkdir();
            Log.e("ttt", "Folder Created :" + newfile);
        }
    }

    public ArrayList<String > getAllMedia() {
        // The set drops duplicate paths, but as a result the returned list has no defined order.
        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // If the query has no rows, moveToFirst returns false and the first read throws; the
            // catch then leaves the set empty, so an empty list is returned.
            cursor.moveToFirst();
            do{

                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                videoItemHashSet.add(name);

            }while(cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return new ArrayList<>(videoItemHashSet);
    }
}
