package touch.helper.callback

import androidx.recyclerview.widget.RecyclerView

/**
 * What an adapter does when ItemTouchHelper drags, swipes away, picks up or lets go of one of its items.
 */
interface ItemTouchHelperAdapter {
    /**
     * The holders are nullable, so each implementation must handle null.
     */
    fun onItemMove(source: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?)
    fun onItemDismiss(source: RecyclerView.ViewHolder?)
    fun onItemSelected(source: RecyclerView.ViewHolder?)
    fun onItemClear(source: RecyclerView.ViewHolder?)
}
