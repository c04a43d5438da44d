/*
 * Shows CameraFragment full screen, built from the Spec passed as the "spec" extra.
 */
package com.cymezo.zuimeiphoto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cymezo.zuimeiphoto.domain.Spec;
import com.cymezo.zuimeiphoto.fragment.CameraFragment;

/**
 * Hosts CameraFragment for the spec it is given.
 */
public class CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after re-creation the fragment manager restores the fragment,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    CameraFragment.newInstance((Spec) getIntent().getSerializableExtra("spec"))).commit();
        }
    }
}
