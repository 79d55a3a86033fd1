/*
 * Start screen. If write access to external storage is not yet granted, it asks for both read and
 * write access. Each of its three buttons opens its own screen with a plain startActivity, so none
 * returns a result here.
 */
package com.elletia.videocropeditor.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elletia.videocropeditor.R;

/**
 * Start screen: asks for storage access once, then opens the picker, my creations or the policy.
 */
public class COM_ELLETIA_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_main);

        // Only the write permission is checked, yet both are requested. The request does not block
        // onCreate, and no answer is handled here, so the buttons are wired whether or not access
        // is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_ELLETIA_MainActivity.this, COM_ELLETIA_VideoselectActivity.class));
            }
        });
        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_ELLETIA_MainActivity.this, COM_ELLETIA_Mycreation.class));
            }
        });
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_ELLETIA_MainActivity.this, COM_ELLETIA_PolicyAcivity.class));
            }
        });
    }
}
