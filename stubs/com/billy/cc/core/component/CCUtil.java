// Stand-in for the CC component bus (not served): starts a component's activity with the call's params.
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.billy.cc.core.component.remote.RemoteCC;

import java.io.Serializable;
import java.util.Map;

public final class CCUtil {
    /** The extra that carries the whole call (RemoteCC) to the started activity. */
    public static final String EXTRA_KEY_REMOTE_CC = "cc_extra_remote_cc";

    private CCUtil() {
    }

    /**
     * Starts clazz with the call's params both as one RemoteCC extra (cc_extra_remote_cc) and, where the value
     * fits an Intent extra, one extra per param.
     */
    public static void navigateTo(CC cc, Class<? extends Activity> clazz) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, Object> e : cc.getParams().entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) intent.putExtra(e.getKey(), (String) v);
            else if (v instanceof Parcelable) intent.putExtra(e.getKey(), (Parcelable) v);
            else if (v instanceof Serializable) intent.putExtra(e.getKey(), (Serializable) v);
        }
        intent.putExtra(EXTRA_KEY_REMOTE_CC, new RemoteCC(cc));
        context.startActivity(intent);
    }
}
