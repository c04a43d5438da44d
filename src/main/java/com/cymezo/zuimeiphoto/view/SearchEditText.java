/*
 * EditText for search input that shows a delete icon on the right while it holds text. Tapping
 * near the icon clears the text, and pressing Enter hides the keyboard. afterTextChanged swaps the
 * right drawable in or out and forwards each change. onTouchEvent checks taps against an enlarged
 * box around the icon. onKey hands Enter presses to the search listener.
 */
package com.cymezo.zuimeiphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.util.Logger;

/**
 * 有清除功能的EditText
 */
public class SearchEditText extends AppCompatEditText implements
        TextWatcher, View.OnKeyListener {
    // 删除按钮的引用
    private Drawable drawableDel;
    // 用于点击事件
    private Rect rect;
    /**
     * Receives the text after every edit, including the clear made by a tap on the icon.
     */
    private OnTextChangeListener mListener;

    /**
     * Also controls Enter handling: without it, Enter does nothing extra.
     */
    private OnSearchClickListener listener;

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tapping the icon clears the text only when this listener is set.
     */
    private OnForkClickListener onForkClickListener;

    public void setOnForkClickListener(OnForkClickListener onForkClickListener) {
        this.onForkClickListener = onForkClickListener;
    }

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Kept from construction time so that each text change can set the left icon again next to the
     * delete icon.
     */
    private Drawable drawableLeft;


    private Drawable[] drawables;

    private void init() {
        // getCompoundDrawables获取一个长度为4的数组,分别代表左上右下的图片
        if (drawables == null) drawables = getCompoundDrawables();
        // Element 0 is the left drawable set in XML, or null if there is none.
        if (drawableLeft == null) drawableLeft = drawables[0];

        SpannableString ss = new SpannableString("输入规格名称、或像素、或尺寸");
        // The true flag makes 12 a dip size, so the hint stays smaller than typed text whatever
        // the text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setHint(new SpannedString(ss));
        //设置监听
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.log("onDraw");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles only the key-up of Enter, so each press fires once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && listener != null) {

            InputMethodManager service = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service.isActive()) {
                service.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            listener.onSearchClick(v);
        }
        // Returning false lets the normal EditText key handling still run.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a delete icon, meaning empty text, touches skip hit-testing.
        if (drawableDel != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            if (rect == null)
                rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit box runs from 50px left of the icon to 20px past the right edge, with 20px
            // above and below. On a view whose right edge is at 1000 with a 40px icon, x runs from
            // 910 to 1020.
            rect.left = rect.right - drawableDel.getIntrinsicWidth() - 50;
            rect.right += 20;
            rect.top -= 20;
            rect.bottom += 20;
            if (rect.contains(eventX, eventY) && onForkClickListener != null) {
                // Clearing calls afterTextChanged, which removes the icon and notifies the text
                // listener.
                setText("");
                this.onForkClickListener.onForkClick();
            }
        }
        // Always passed on, so cursor placement and focus keep working after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 当输入框里面内容发生变化的时候回调的方法
        if (length() <= 0) {
            // Length 0 hides the icon and turns off the tap test in onTouchEvent.
            drawableDel = null;
        } else {
            // The drawable is loaded again on every edit while text is present.
            drawableDel = getResources().getDrawable(R.mipmap.delete_icon);
        }
        setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft,
                null,
                drawableDel, null);
        // 30px gap between each icon and the text.
        setCompoundDrawablePadding(30);

        if (mListener != null) {
            mListener.onTextChange(editable);
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(Editable s);
    }

    public interface OnForkClickListener {
        void onForkClick();
    }

    public interface OnSearchClickListener {
        void onSearchClick(View v);
    }
}
