/*
 * A horizontal LinearLayoutManager that rescales its children after every layout pass and every
 * horizontal scroll. zoomChildren measures each child's centre against half the RecyclerView width
 * and shrinks it linearly down to MIN_SCALE. findCenterView and childCenter use the same measure,
 * and CenterScrollListener reads them too. An item decoration added on attach supplies the spacing
 * and the end offsets.
 */
package com.cymezo.idPhotoVerify.view.recycleview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal carousel: items side by side with itemSpace pixels between them, the one nearest the
 * centre at full size and the others shrunk with their distance from it. With centerEnds the list
 * is padded so that the first and the last item can also reach the centre.
 */
public class ScrollZoomLayoutManager extends LinearLayoutManager {
    /**
     * The scale of any child whose centre is at least half the width away from the middle.
     */
    private static final float MIN_SCALE = 0.8f;
    private final int itemSpace;
    private final boolean centerEnds;

    public ScrollZoomLayoutManager(Context context, int itemSpace, boolean centerEnds) {
        super(context, HORIZONTAL, false);
        this.itemSpace = itemSpace;
        this.centerEnds = centerEnds;
    }

    /** Adapter position of the item nearest the horizontal centre (0 when empty). */
    public int getCurrentPosition() {
        View center = findCenterView();
        return center == null ? 0 : getPosition(center);
    }

    /**
     * Returns null when there are no children; on equal distances the earlier child wins, because
     * only a strictly smaller distance replaces the best.
     */
    View findCenterView() {
        int middle = getWidth() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCenter(child) - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    /**
     * Uses layout bounds, which setScaleX and setScaleY do not change, so scaling never shifts the
     * measured centre.
     */
    int childCenter(View child) {
        return (child.getLeft() + child.getRight()) / 2;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Scaling after super's layout means children appear already scaled on the first frame.
        zoomChildren();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Children are also drawn inside the RecyclerView's padding.
        view.setClipToPadding(false);
        // The decoration is added only when the RecyclerView has none, so reattaching does not
        // stack a second one; a list that already has any decoration gets no spacing from here.
        if (view.getItemDecorationCount() == 0) {
            view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(android.graphics.Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(child);
                    int last = state.getItemCount() - 1;
                    // The outer offset centres the first and last item; for example, width 1080
                    // and item width 600 give 240. It uses the layout params width, not the
                    // measured width, and is never negative.
                    int edge = centerEnds ? Math.max(0, (parent.getWidth() - child.getLayoutParams().width) / 2) : 0;
                    // Inner sides get itemSpace / 2 each, so neighbours sit itemSpace apart, one
                    // pixel less when itemSpace is odd.
                    outRect.left = position == 0 ? edge : itemSpace / 2;
                    outRect.right = position == last ? edge : itemSpace / 2;
                }
            });
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Rescaled after every scroll step so the sizes follow the movement.
        zoomChildren();
        return scrolled;
    }

    private void zoomChildren() {
        float middle = getWidth() / 2f;
        // Width is 0 before the first measure; returning here avoids dividing by zero below.
        if (middle <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with width 1080 the middle is 540, so a child centred at 810 gets
            // distance 0.5 and scale 0.9; any child 540 or more away is clamped to 0.8.
            float distance = Math.min(1f, Math.abs(childCenter(child) - middle) / middle);
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
