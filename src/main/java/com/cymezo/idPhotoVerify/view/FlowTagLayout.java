/*
 * Lays out children left to right, wrapping onto a new row when the next child would pass the
 * available width, and counts each child's margins. Tag strings are supplied with setLists and
 * turned into views only by reloadData, which inflates one item_tag view per string and wires
 * clicks to the tag listener with the string's index. onMeasure sizes the group using the same
 * wrapping rule that onLayout uses to place children.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cymezo.idPhotoVerify.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FlowTagLayout extends ViewGroup {
    private static final String TAG = FlowTagLayout.class.getSimpleName();

    private OnTagClickListener mOnTagClickListener;
    private ListAdapter mAdapter;
    private List<String> lists;
    private LayoutInflater inflater;

    public FlowTagLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Children inflated from XML get MarginLayoutParams, which the measure and layout passes cast
     * to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public List<String> getLists() {
        return lists;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();

        int x = 0;//左，右边界
        int y = 0;//上，下边界
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // A child that would cross the right edge starts a new row at x 0, and y moves down by
            // that child's own height plus its vertical margins.
            if (x + lp.leftMargin + childWidth + lp.rightMargin > width) { //换行
                x = 0;
                y += lp.topMargin + childHeight + lp.bottomMargin;
            }
            child.layout( x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + childWidth,
                    y + lp.topMargin + childHeight);
            // 为下一个子控件叠加一下，这里因为是在同一行，所以只需叠加x轴
            x += lp.leftMargin + childWidth + lp.rightMargin;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;//单行宽度（临时记录）
        int lineHeight = 0;//单行高度（临时记录）
        int viewGroupWidth = 0;
        int viewGroupHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            childWidth += lp.leftMargin + lp.rightMargin;
            childHeight += lp.topMargin + lp.bottomMargin;

            // Widths include margins, and a child wraps when the current row plus that child
            // exceeds the spec width. Example: a width of 300 and three children 120 wide give a
            // row of 240, then a row of 120. The group's width is 240 and its height is the sum of
            // both rows' tallest children.
            if (lineWidth + childWidth > width) {//需要换行，更新高度和最大宽度
                viewGroupWidth = Math.max(viewGroupWidth, lineWidth);
                viewGroupHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is added only at the final child, since no later wrap would add it.
            if (i == childCount - 1) {
                viewGroupWidth = Math.max(lineWidth, viewGroupWidth);
                viewGroupHeight += lineHeight;
            }
            // EXACTLY specs keep the given size; otherwise the accumulated content size is used.
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : viewGroupWidth, heightMode == MeasureSpec.EXACTLY ? height : viewGroupHeight);
        }

    }

    /**
     * Any previous tag views are removed first, so calling this twice does not duplicate tags.
     */
    public void reloadData(){
        removeAllViews();
        for (int i = 0 ; i < lists.size(); i++){
            View view = inflater.inflate(R.layout.item_tag, this, false);
            TextView textView = view.findViewById(R.id.tag_text);
            textView.setText(lists.get(i));
            // These params copy only the wrap_content size, so margins set on the item layout's
            // root are replaced with zero margins.
            addView(view, new MarginLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
            // Click handlers are attached only if a tag listener was set before this call.
            // position is a per-iteration copy, so each tag reports its own index.
            if(mOnTagClickListener != null){
                int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this,  position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        invalidate();
    }

    /**
     * Only stores the list reference; the views change on the next reloadData.
     */
    public void setLists(List<String> lists) {
        this.lists = lists;
    }

    public void setOnTagClickListener(OnTagClickListener mOnTagClickListener) {
        this.mOnTagClickListener = mOnTagClickListener;
    }
}
