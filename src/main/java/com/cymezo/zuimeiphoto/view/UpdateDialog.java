/*
 * Dialog that cannot be cancelled and shows an update message set through setText. It passes
 * button taps to its own listener type, which is separate from ShareDialog's.
 */
package com.cymezo.zuimeiphoto.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.zuimeiphoto.R;

public class UpdateDialog extends Dialog {
    private TextView tv;
    private Button dialog_share_btn;

    public UpdateDialog(@NonNull Context context, OnShareClickListener clickListener) {
        super(context);
        // An empty BitmapDrawable makes the window background transparent.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_update);
        tv = (TextView) this.findViewById(R.id.dialog_share_tv3);
        dialog_share_btn = (Button) this.findViewById(R.id.dialog_share_btn);
        dialog_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick();
            }
        });
        // Back presses and taps outside do not close it, so only code, such as the listener, can
        // dismiss it.
        setCancelable(false);
    }

    /**
     * The layout is set in the constructor, so this works before or after show.
     */
    public void setText(String text) {
        tv.setText(text);
    }

    public interface OnShareClickListener {
        void onClick();
    }
}
