package com.cymezo.zuimeiphoto.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

/**
 * A toast of two lines: the (styled) title over the message.
 */
public class CustomToast {
    public static Toast makeText(Context context, CharSequence title, String message, int duration) {
        // The title keeps its spans in the copy, and the message goes on a line of its own.
        return Toast.makeText(context, new SpannableStringBuilder(title).append('\n').append(message), duration);
    }
}
