/*
 * Builds its screen in code, with no layout file: a vertical LinearLayout holding a line of text
 * with the int scores from the "results" extra and, under it, the photo decoded from the picture
 * directory by the "fileName" extra.
 */
package com.cymezo.zuimeiphoto.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cymezo.baselibrary.StoragePaths;

import java.io.File;
import java.util.Arrays;

/**
 * Shown when a photo fails the local environment check: the photo and its seven scores.
 */
public class EnvironmentVerifyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView scores = new TextView(this);
        // Arrays.toString prints the scores as "[a, b, c]"; with no "results" extra it prints
        // "null".
        scores.setText("拍摄环境不合格，请重新拍照：" + Arrays.toString(getIntent().getIntArrayExtra("results")));
        layout.addView(scores);
        ImageView photo = new ImageView(this);
        photo.setImageBitmap(BitmapFactory.decodeFile(StoragePaths.INSTANCE.getPicturePath()
                + File.separator + getIntent().getStringExtra("fileName")));
        layout.addView(photo);
        setContentView(layout);
    }
}
