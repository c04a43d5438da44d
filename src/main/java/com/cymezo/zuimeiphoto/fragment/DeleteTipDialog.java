/*
 * Asks the user to confirm a deletion and reports the confirmation through DeleteTipListener. The
 * cancel button only dismisses the dialog. The confirm button dismisses it and then calls
 * onConfirm on the listener, if one was set.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.util.Logger;

public class DeleteTipDialog extends DialogFragment {

    TextView cancelView;
    TextView commitView;
    private DeleteTipListener listener;

    public void setListener(DeleteTipListener listener) {
        this.listener = listener;
    }

    public static DeleteTipDialog newInstance() {
        Bundle bundle = new Bundle();
        DeleteTipDialog dialog = new DeleteTipDialog();
        // The arguments bundle is empty; the dialog carries no state of its own.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.delete_tip_dialog_layout, container, false);
        cancelView = (TextView) view.findViewById(R.id.custom_dialog_cancel);
        commitView = (TextView) view.findViewById(R.id.custom_dialog_commit);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without notifying the listener.
                dismiss();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so onConfirm runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return view;
    }

    public interface DeleteTipListener {
        void onConfirm();

        void onCancel();
    }
}
