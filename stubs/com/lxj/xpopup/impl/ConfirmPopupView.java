// Stand-in for XPopup (not served): a title, a text and cancel/confirm; in the bound layout or in plain views.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * A bound layout is searched for the library's view names tv_title, tv_content, tv_cancel and tv_confirm; the
 * views it lacks are added below it as plain views (all of them when no layout is bound).
 */
public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;
    private int bindLayoutId;
    private LinearLayout column;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = listener;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        bindLayoutId = layoutId;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bindLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(bindLayoutId, column, true);
        } else {
            column.setBackgroundColor(Color.WHITE);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            column.setPadding(pad, pad, pad, pad);
        }
        setText(findOrAdd("tv_title", new TextView(getContext())), title);
        setText(findOrAdd("tv_content", new TextView(getContext())), content);
        onCreateInput();
        TextView cancel = findOrAdd("tv_cancel", new TextView(getContext()));
        TextView confirm = findOrAdd("tv_confirm", new TextView(getContext()));
        if (TextUtils.isEmpty(cancel.getText())) cancel.setText(android.R.string.cancel);
        if (TextUtils.isEmpty(confirm.getText())) confirm.setText(android.R.string.ok);
        cancel.setOnClickListener(v -> dismiss());
        // Here the popup is dismissed before the listener runs; XPopup calls the listener first
        // and dismisses afterwards.
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
    }

    /** Where InputConfirmPopupView adds its text field. */
    void onCreateInput() {
    }

    void onConfirm() {
        if (confirmListener != null) confirmListener.onConfirm();
    }

    /** The bound layout's view of that name, else the given view added below it as a plain row. */
    @SuppressWarnings("unchecked")
    <V extends View> V findOrAdd(String name, V fallback) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View found = id == 0 ? null : findViewById(id);
        if (fallback.getClass().isInstance(found)) return (V) found;
        if (bindLayoutId != 0) column.setBackgroundColor(Color.WHITE);
        if (fallback instanceof TextView && !(fallback instanceof android.widget.EditText)) {
            ((TextView) fallback).setTextColor(Color.BLACK);
        }
        column.addView(fallback);
        return fallback;
    }

    private static void setText(TextView view, CharSequence text) {
        // Only null hides the view; XPopup also hides the title or content when the text is empty.
        if (text == null) view.setVisibility(GONE);
        else view.setText(text);
    }
}
