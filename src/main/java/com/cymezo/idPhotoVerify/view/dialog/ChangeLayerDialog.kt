package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.LayerAdapter2

/**
 * The layers of the cut-out picture, top layer first; dragging one changes the stacking order
 * (LayerAdapter2 posts each move on "LayerPosition" and the new order on "LayerList"). The close
 * button hands over to the onDismissClickListener.
 */
class ChangeLayerDialog : BaseDialogFragment() {

    companion object {
        fun getInstance(): ChangeLayerDialog = ChangeLayerDialog()
    }

    interface onDismissClickListener {
        fun onDismiss()
    }

    private var dismissClickListener: onDismissClickListener? = null
    private val layers = ArrayList<Layer>()
    private var adapter: LayerAdapter2? = null

    fun setOnDismissClickListener(listener: onDismissClickListener) {
        dismissClickListener = listener
    }

    fun setList(list: ArrayList<Layer>) {
        layers.clear()
        layers.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun dismissDialog() {
        dissmissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_change_layer, container, false)
        view.findViewById<View>(R.id.iv_change_layer_close).setOnClickListener {
            dismissClickListener?.onDismiss() ?: dissmissDialog()
        }
        val layerAdapter = LayerAdapter2(requireContext(), layers)
        adapter = layerAdapter
        val list = view.findViewById<RecyclerView>(R.id.rv_change_layer_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = layerAdapter
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                layerAdapter.onItemMove(viewHolder, target)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) layerAdapter.onItemSelected(viewHolder)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                layerAdapter.onItemClear(viewHolder)
            }
        }).attachToRecyclerView(list)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
