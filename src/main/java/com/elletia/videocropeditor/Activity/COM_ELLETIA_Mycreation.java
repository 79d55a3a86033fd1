/*
 * Collects .mp4 paths from a folder named after the app on external storage, publishes them in
 * COM_ELLETIA_Utils.creationList and shows them in a grid whose adapter gets the screen's pixel
 * sizes. A tap stores the index in COM_ELLETIA_Utils.positio and resets COM_ELLETIA_Utils.x to 0
 * before starting the player. The intent carries no extras, so these shared fields are the
 * player's only input and must be set before startActivity.
 */
package com.elletia.videocropeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elletia.videocropeditor.Adapter.COM_ELLETIA_VideoGridAdapter;
import com.elletia.videocropeditor.COM_ELLETIA_Utils;
import com.elletia.videocropeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the cropped videos in the app's folder in a grid; a tap plays the tapped one.
 */
public class COM_ELLETIA_Mycreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_mycreation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The list is rebuilt each time this screen is created, so the grid and the player read
        // the same list and a deleted file drops out on the next visit.
        COM_ELLETIA_Utils.creationList = getCreations();

        ImageView img_back = findViewById(R.id.back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new COM_ELLETIA_VideoGridAdapter(this, R.layout.com_elletia_grid_image, COM_ELLETIA_Utils.creationList,
                getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                COM_ELLETIA_Utils.positio = position;
                COM_ELLETIA_Utils.x = 0;
                startActivity(new Intent(COM_ELLETIA_Mycreation.this, COM_ELLETIA_PlayActivity.class));
            }
        });
    }

    public ArrayList<String> getCreations() {
        ArrayList<String> creations = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty; entries come in file-system order, not sorted.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a file ending in .MP4 is skipped.
                if (file.getName().endsWith(".mp4")) {
                    creations.add(file.getAbsolutePath());
                }
            }
        }
        return creations;
    }
}
