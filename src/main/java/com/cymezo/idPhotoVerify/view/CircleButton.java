/*
 * Draws a round swatch as a square of the smaller measured side: a stroked ring at the edge and,
 * inside it, a filled disc with an optional centred icon. One colour fills solidly, and two give a
 * top-to-bottom gradient. The setters only store values and call invalidate, so onDraw always
 * reads the latest state.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Round colour swatch of the background-colour lists: an inner disc filled with one colour or a
 * top-to-bottom gradient of two, an outer ring (the selection mark) and an optional icon drawn in
 * the middle (inSrc, 0 for none).
 */
public class CircleButton extends View {
    private final Paint inPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The disc is white and the ring fully transparent until colours are set, so no ring shows by
     * default.
     */
    private int[] inColors = {0xFFFFFFFF};
    private int[] outColors = {0x00000000};
    private int inSrc = 0;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setMinimumWidth((int) (40 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
    }

    public int getInSrc() {
        return inSrc;
    }

    public void setInSrc(int inSrc) {
        this.inSrc = inSrc;
        invalidate();
    }

    /**
     * An empty call keeps the old colours; cloning keeps later changes to the caller's array out
     * of the view.
     */
    public void setInCircleColor(int... colors) {
        if (colors.length > 0) inColors = colors.clone();
        invalidate();
    }

    public void setOutCircleColor(int... colors) {
        if (colors.length > 0) outColors = colors.clone();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Forces a square: at density 2, the 80px minimum, an exact width of 200 and a
        // wrap_content height give 80 x 80.
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    /**
     * Only the first two colours count; with fewer, the shader is null and the plain paint colour
     * fills the shape.
     */
    private Shader shader(int[] colors, float top, float bottom) {
        return colors.length < 2 ? null
                : new LinearGradient(0, top, 0, bottom, colors[0], colors[1], Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = outPaint.getStrokeWidth();
        // The stroke is centred on outR, so pulling it in by half a stroke keeps it inside the
        // view; the disc ends one full stroke width inside the ring. At density 2 in an 80px view:
        // ring 6, outR 37, inR 28.
        float outR = Math.min(cx, cy) - ring / 2;
        float inR = outR - ring * 1.5f;
        if (inR <= 0) return;
        outPaint.setColor(outColors[0]);
        outPaint.setShader(shader(outColors, cy - outR, cy + outR));
        canvas.drawCircle(cx, cy, outR, outPaint);
        inPaint.setColor(inColors[0]);
        inPaint.setShader(shader(inColors, cy - inR, cy + inR));
        canvas.drawCircle(cx, cy, inR, inPaint);
        if (inSrc != 0) {
            Drawable icon = ContextCompat.getDrawable(getContext(), inSrc);
            if (icon != null) {
                int half = (int) (inR / 2);
                icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
                icon.draw(canvas);
            }
        }
    }
}
