/*
 * Dialog with a close button and a button that copies a fixed account string to the clipboard.
 * After copying, it toasts, dismisses itself and calls AppUtils.openWechat. Both buttons route
 * through onClick by view id.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.idPhotoVerify.util.AppUtils;
import com.cymezo.zuimeiphoto.util.Logger;

public class PreviewTipDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Ids other than the two wired in onCreateView are ignored.
        switch (v.getId()) {

            case R.id.ib_close:
                // dismissAllowingStateLoss does not throw if the host's state has already been
                // saved.
                dismissAllowingStateLoss();
                break;

            case R.id.btn_copy_code_wechat:
                copyCode();
                break;
        }
    }

    void copyCode() {
        // Requires an attached activity; before attach or after detach getActivity() has nothing to supply.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String currentCode = "example_account";
        ClipData mClipData = ClipData.newPlainText("code", currentCode);
        // Without a clipboard service nothing happens, and the dialog stays open.
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            Logger.toast("复制成功", Toast.LENGTH_LONG);
            dismissAllowingStateLoss();
            AppUtils.openWechat(getContext());
        }
    }

    public static PreviewTipDialog newInstance() {

        // Empty arguments, because the dialog takes no parameters.
        Bundle args = new Bundle();

        PreviewTipDialog fragment = new PreviewTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        // Hides the dialog's title bar; window features must be requested before content is
        // attached, so this runs before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.preview_tip_dialog_layout, container, false);
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        view.findViewById(R.id.btn_copy_code_wechat).setOnClickListener(this);
        return view;
    }
}
