/*
 * Draws an on/off pill whose colour, knob side and label all follow one boolean. A touch up flips
 * it, redraws, calls the listener and then performClick; setOn changes the state silently. The
 * view measures to its 56 x 28dp minimum unless the parent fixes a size.
 */
package com.cymezo.idPhotoVerify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a pill with a sliding knob and the label "开"/"关". A tap toggles it and
 * tells the OnToggledListener; setting isOn from code does not.
 */
public class LabeledSwitch extends View {
    public interface OnToggledListener {
        void onSwitched(LabeledSwitch toggleableView, boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on = false;
    private OnToggledListener listener;

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabeledSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (56 * d));
        setMinimumHeight((int) (28 * d));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * d);
        setClickable(true);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch takes no touches; an enabled one claims every event from the down
        // onward, so the up arrives here.
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            on = !on;
            invalidate();
            if (listener != null) listener.onSwitched(this, on);
            // Calling performClick after the listener still fires any OnClickListener and the
            // accessibility click event.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        // A radius of half the height makes the ends semicircles; the knob and the label sit at
        // the centres of opposite ends. At h 56 and w 112, the off knob is at x 28 and the label
        // at x 84.
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.parseColor("#958DEE") : Color.parseColor("#C3C5E7"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float knobX = on ? w - r : r;
        canvas.drawCircle(knobX, r, r * 0.8f, paint);
        paint.setColor(Color.parseColor("#181818"));
        float textX = on ? r : w - r;
        // Offsetting the baseline by half of ascent plus descent centres the glyphs on the middle
        // line.
        canvas.drawText(on ? "开" : "关", textX, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
