/*
 * Shows the check result text passed as the "result" extra above the photo at the "uri" extra, in
 * a vertical layout built in code without an XML file.
 */
package com.cymezo.zuimeiphoto.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * The compliance check of a made photo: the server's check result over the photo.
 */
public class DetectionInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView result = new TextView(this);
        result.setText(getIntent().getStringExtra("result"));
        layout.addView(result);
        ImageView photo = new ImageView(this);
        layout.addView(photo);
        setContentView(layout);
        // Glide loads the image into the view off the main thread and ties the request to this
        // activity's lifecycle, so it stops when the activity is destroyed.
        Glide.with(this).load((Uri) getIntent().getParcelableExtra("uri")).into(photo);
    }
}
