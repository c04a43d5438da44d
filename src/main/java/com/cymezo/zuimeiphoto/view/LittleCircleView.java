/*
 * Draws a horizontal row of small outlined circles, one per SpecColor in the list, each filled
 * with a vertical gradient between its start and end colours. setLists stores the list and
 * requests a redraw, and onDraw rebuilds every gradient on each pass. Both paints are created once
 * in init, which every constructor calls.
 */
package com.cymezo.zuimeiphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cymezo.baselibrary.media.DisplayHelper;

import java.util.List;

public class LittleCircleView extends AppCompatImageView {

    /**
     * Nothing is drawn while this is null or empty; the list is kept as given, so later changes to
     * it show only after another invalidate.
     */
    private List<SpecColor> lists;
    private Paint paint;
    private Paint circlePaint;
    private DisplayHelper densityTool;
    private static final int DEFAULT_DIA_DP = 7;
    private static final int DEFAULT_SPACE = 7;
    /**
     * Colour of the 1px outline drawn over each filled circle.
     */
    private int roundColor = Color.parseColor("#d3d7da");


    public LittleCircleView(Context context) {
        super(context);
        init(context);
    }


    public LittleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LittleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        densityTool = new DisplayHelper(context);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(roundColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(1);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing or empty list leaves only what the image view itself draws.
        if (lists == null || lists.size() == 0) return;
        // Used as the circle radius, not its width, so each circle spans twice this value.
        float diameter = densityTool.dp2px(DEFAULT_DIA_DP);
        float dpToPx = densityTool.dp2px(DEFAULT_SPACE);
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            SpecColor specColor = lists.get(i);
            String start_color = specColor.getStart_color();
            String end_color = specColor.getEnc_color();

            // The colours are decimal integer strings turned into hex: "16777215" becomes
            // "#ffffff". A value that is not a number, including null, throws
            // NumberFormatException. A positive value above 0xFFFFFF yields seven hex digits,
            // which parseColor rejects.
            String s1 = String.format("#%06x", Integer.valueOf(start_color));
            String s2 = String.format("#%06x", Integer.valueOf(end_color));
            int color1 = Color.parseColor(s1);
            int color2 = Color.parseColor(s2);
            double centerX = diameter * 0.5 + i * diameter + i * dpToPx;
            // The gradient's start and end x are equal, so only y changes colour: start colour at
            // the top (y 0), end colour at y 2*diameter, the bottom of each circle.
            LinearGradient shader = new LinearGradient((int)centerX, 0, (int)centerX, 2 * diameter, color1, color2, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            // Centres are 2*diameter + space apart; with diameter 20 and space 20, circle 0 sits
            // at x 20 and circle 1 at x 80.
            float cx = i * dpToPx + diameter * 2 * i + diameter;
            canvas.drawCircle(cx, diameter, diameter, paint);
            // Drawn after the fill so the grey outline stays on top.
            canvas.drawCircle(cx, diameter, diameter, circlePaint);
        }
    }


    public void setLists(List<SpecColor> lists) {
        this.lists = lists;
        invalidate();
    }
}
