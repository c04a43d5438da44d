/*
 * Shows one photo on the whole screen: start() puts its URL and size into the intent, and onCreate
 * has Glide load that URL into a lone ImageView.
 */
package com.cymezo.zuimeiphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One made photo on the whole screen, at its pixel size (width, height).
 */
public class PreviewPictureActivity extends AppCompatActivity {

    public static void start(Activity activity, String url, ArrayList<Integer> size) {
        activity.startActivity(new Intent(activity, PreviewPictureActivity.class)
                .putExtra("url", url).putIntegerArrayListExtra("size", size));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);
        ArrayList<Integer> size = getIntent().getIntegerArrayListExtra("size");
        // The size list must hold at least two entries, width first; Glide sizes the loaded
        // picture to that width and height instead of to the view.
        Glide.with(this).load(getIntent().getStringExtra("url")).override(size.get(0), size.get(1)).into(photo);
    }
}
