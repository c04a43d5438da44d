package com.cymezo.idPhotoVerify.view.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for a list laid out by ScrollZoomLayoutManager: when a scroll comes to rest it
 * moves the item nearest the centre exactly to the centre, then tells the listener which one it is.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    public interface ScrollStateListener {
        void onCentered(View centerView, int position);
    }

    private final ScrollStateListener listener;
    /**
     * This is true while the correcting smoothScrollBy runs. On the idle that follows, the item is
     * reported as it stands, even if it is still off centre, so the snap can never chain into
     * another snap.
     */
    private boolean snapping = false;

    public CenterScrollListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof ScrollZoomLayoutManager)) {
            return;
        }
        ScrollZoomLayoutManager manager = (ScrollZoomLayoutManager) recyclerView.getLayoutManager();
        View center = manager.findCenterView();
        if (center == null) return;
        // A positive offset means the item sits right of the centre, so scrolling by it moves the
        // item left. For example, with width 1080 and the child's centre at 600, the offset is 60.
        int offset = manager.childCenter(center) - recyclerView.getWidth() / 2;
        if (offset != 0 && !snapping) {
            snapping = true;
            recyclerView.smoothScrollBy(offset, 0);
            return;
        }
        snapping = false;
        if (listener != null) listener.onCentered(center, manager.getPosition(center));
    }
}
