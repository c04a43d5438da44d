/*
 * A dialog that lists layers in a RecyclerView and lets the user drag rows up and down to reorder
 * them. The caller fills it with setList before the view is built, because onViewCreated hands
 * that same list to LayerAdapter2. Each drag event from the ItemTouchHelper callback is forwarded
 * to the adapter's onItemMove, onItemSelected or onItemClear. The close button either leaves
 * closing to the listener or dismisses the dialog itself.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.LayerAdapter2

/**
 * The layers of the cut-out picture, top layer first; dragging one up or down changes the drawing
 * order (LayerAdapter2 reports each move). "完成" hands the closing to the listener.
 */
class ChangeLayerDialog : DialogFragment() {

    companion object {
        fun getInstance() = ChangeLayerDialog()
    }

    interface onDismissClickListener {
        fun onDismiss()
    }

    /**
     * Filled by copying the caller's list in setList, so later changes to the caller's list are
     * not seen here; the adapter receives this list object itself.
     */
    private val layers = ArrayList<Layer>()
    private var dismissListener: onDismissClickListener? = null

    fun setList(list: List<Layer>) {
        layers.clear()
        layers.addAll(list)
    }

    fun setOnDismissClickListener(listener: onDismissClickListener) {
        dismissListener = listener
    }

    /**
     * Dismisses only while the dialog is showing, so a second call, or a call before it is shown,
     * does nothing.
     */
    fun dismissDialog() {
        if (dialog?.isShowing == true) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_change_layer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LayerAdapter2(requireContext(), layers)
        val list = view.findViewById<RecyclerView>(R.id.rv_change_layer)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Drag directions are up and down only and the swipe flags are 0, so no swipe gesture is
        // recognised and the user never reaches onSwiped.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                adapter.onItemMove(source, target)
                // Returning true tells ItemTouchHelper the move was applied, so it keeps dragging
                // the row from its new position.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                adapter.onItemDismiss(viewHolder)
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Only the start of a drag is forwarded; idle and swipe states are ignored here.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) adapter.onItemSelected(viewHolder)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                adapter.onItemClear(viewHolder)
            }
        }).attachToRecyclerView(list)
        view.findViewById<TextView>(R.id.tv_change_layer_close).setOnClickListener {
            // onDismiss returns Unit, never null, so the elvis branch runs only when no listener
            // is set; with a listener, closing is left entirely to it.
            dismissListener?.onDismiss() ?: dismissDialog()
        }
    }
}
