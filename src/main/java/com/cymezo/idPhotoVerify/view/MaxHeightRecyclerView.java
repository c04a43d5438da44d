/*
 * A RecyclerView whose height can be capped by a layout attribute: with a positive maximum,
 * measurement is limited to at most that many pixels, so the list wraps its content up to the cap.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idPhotoVerify.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    /**
     * No attributes are read here, so the maximum stays 0 and measurement is unchanged.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }
    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }
    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads the styleable's first attribute, defaulting to 0; layout constants such as
        // match_parent come back negative.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Zero or negative values leave the parent's spec untouched; a positive value replaces it
        // with AT_MOST, discarding the parent's own limit.
        if (mMaxHeight > 0) {
            // Never go over the maximum height we set
            heightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
