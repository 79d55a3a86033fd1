/*
 * Shows a privacy policy page bundled in the app's assets in a full-screen WebView with zoom
 * controls and JavaScript turned on. The back image calls onBackPressed, so it acts like the
 * system back key.
 */
package com.elletia.videocropeditor.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elletia.videocropeditor.R;

public class COM_ELLETIA_PolicyAcivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_elletia_activity_policy_acivity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WebView wv;
        ImageView ivback;
        wv = findViewById(R.id.webview);
        ivback = findViewById(R.id.back);

        WebSettings settings = wv.getSettings();

        settings.setBuiltInZoomControls(true);

        settings.setJavaScriptEnabled(true);

        wv.loadUrl("file:///android_asset/privacy_policy.html");

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
