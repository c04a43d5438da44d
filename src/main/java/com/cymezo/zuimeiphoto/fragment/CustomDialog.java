/*
 * Shows a title and a message with a confirm button and a cancel button, and reports the choice
 * through DialogActionListener. newInstance puts the title, message and a View visibility constant
 * into the arguments, and onCreate reads them back. onCreateView then builds the layout from them.
 * Each button dismisses the dialog first and then calls the listener, if one was set.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.util.Logger;

public class CustomDialog extends DialogFragment {

    TextView cancelView;
    TextView commitView;
    private String title;
    private String message;
    /**
     * A View visibility constant such as View.GONE. It is applied to the cancel button, and GONE
     * also shrinks the message text.
     */
    private int visibility;
    private DialogActionListener listener;

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static CustomDialog newInstance(String title, String message, int visibility) {
        CustomDialog dialog = new CustomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("visible", visibility);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        message = bundle.getString("message");
        // getInt returns 0, which is View.VISIBLE, when the key is absent.
        visibility = bundle.getInt("visible");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        // Removes the window title so only the custom layout shows; it has to happen before
        // DialogFragment puts the returned view into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
        cancelView = (TextView) view.findViewById(R.id.custom_dialog_cancel);
        cancelView.setVisibility(visibility);
        commitView = (TextView) view.findViewById(R.id.custom_dialog_commit);
        TextView titleTv = (TextView) view.findViewById(R.id.custom_dialog_tv_tip);
        TextView messageTv = (TextView) view.findViewById(R.id.custom_dialog_message);
        titleTv.setText(title);
        // With the cancel button hidden, the message text is set to 12sp.
        if (visibility == View.GONE) {
            messageTv.setTextSize(12f);
        }
        messageTv.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }
}
