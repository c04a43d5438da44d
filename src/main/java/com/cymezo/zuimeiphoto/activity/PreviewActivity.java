package com.cymezo.zuimeiphoto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cymezo.zuimeiphoto.domain.Spec;
import com.cymezo.zuimeiphoto.domain.bean.UploadResultBean;
import com.cymezo.zuimeiphoto.fragment.PreviewFragment;
import com.cymezo.zuimeiphoto.fragment.PrintPreviewFragment;

/**
 * Hosts the preview of the photos made: PrintPreviewFragment when the result has print layouts
 * (is_print 1), else PreviewFragment.
 */
public class PreviewActivity extends AppCompatActivity {
    private Spec spec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required: result chooses the fragment, and spec feeds it and the title.
        UploadResultBean.Result result = (UploadResultBean.Result) getIntent().getSerializableExtra("result");
        // The spec is read on every create, restores included, because onPreviewResumed needs it
        // after a rotation.
        spec = (Spec) getIntent().getSerializableExtra("spec");
        // A first start only; after a restore the fragment manager brings the fragment back.
        if (savedInstanceState == null) {
            Fragment fragment = result.getIs_print() == 1
                    ? new PrintPreviewFragment().newInstance(result, spec)
                    : new PreviewFragment().newInstance(result, spec);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The preview shows (again): the title names its spec.
     */
    public void onPreviewResumed() {
        // The spec is set in onCreate, so calls to this must come after it.
        setTitle(spec.getName());
    }
}
