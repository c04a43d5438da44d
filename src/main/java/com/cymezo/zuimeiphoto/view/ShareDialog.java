/*
 * Dialog with a transparent window background that shows a two-colour HTML message and passes taps
 * on its share area to the listener it was given.
 */
package com.cymezo.zuimeiphoto.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.zuimeiphoto.R;

public class ShareDialog extends Dialog {
    private OnShareClickListener clickListener;
    private TextView tv;
    private LinearLayout dialog_share_btn;

    public ShareDialog(@NonNull Context context, OnShareClickListener clickListener) {
        super(context);
        // A BitmapDrawable without a bitmap draws nothing, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_share);
        tv = (TextView) this.findViewById(R.id.dialog_share_tv3);
        // Html.fromHtml turns each font tag into a coloured span.
        tv.setText(Html.fromHtml("<font color='#f79a07'>本App</font><font color='#555555'>分享到朋友圈吧，绝对不是分享的你的证件照</font>"));
        dialog_share_btn= (LinearLayout) this.findViewById(R.id.dialog_share_btn);
        dialog_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open unless the listener closes it; a null listener fails here
                // on tap.
                clickListener.onClick();
            }
        });
    }

    public interface OnShareClickListener {
        void onClick();
    }
}
