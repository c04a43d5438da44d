// Stand-in for XPopup (not served): the confirm popup with a text field; confirm hands on the text entered.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** The bound layout's text field is looked up by the library's name et_input. */
public class InputConfirmPopupView extends ConfirmPopupView {
    private final CharSequence inputContent;
    private final CharSequence hint;
    private final OnInputConfirmListener inputListener;
    private EditText input;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence inputContent,
                                 CharSequence hint, OnInputConfirmListener listener) {
        super(context, title, content, null);
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputListener = listener;
    }

    @Override
    void onCreateInput() {
        input = findOrAdd("et_input", new EditText(getContext()));
        if (inputContent != null) input.setText(inputContent);
        if (hint != null) input.setHint(hint);
    }

    @Override
    void onConfirm() {
        if (inputListener != null) inputListener.onConfirm(input.getText().toString());
    }
}
