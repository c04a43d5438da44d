/*
 * Bottom sheet that shows one photo spec's name, pixel size, DPI, print size, file-size bounds and
 * format, plus a list of background colors. The factory packs the spec and a starting color index
 * into arguments, onCreate unpacks them, and onViewCreated fills the texts and then binds the
 * color list. The chosen index lives in position: the adapter callback updates it, and the close
 * and confirm buttons both pass it to the listener.
 */
package com.cymezo.groupphoto.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.BackColorAdapter
import com.cymezo.groupphoto.view.GroupCircleButton
import java.util.Locale

class SpecDetailDialog2 : DialogFragment() {

    companion object SpecDialogFactory {
        /**
         * Build the dialog with this rather than the constructor, because onCreate reads spec and
         * position from arguments and fails if they are absent.
         */
        fun of(spec: SpecInfo, position: Int): SpecDetailDialog2 {
            return SpecDetailDialog2().apply {
                arguments = Bundle().apply {
                    putSerializable("spec", spec)
                    putInt("position", position)
                }
            }
        }
    }

    private var spec: SpecInfo? = null
    /**
     * Index of the chosen background color. It starts at the factory argument and is overwritten
     * on each color tap.
     */
    private var position = 0
    private var colorAdapter: BackColorAdapter? = null

    private fun initRv() {
        val photoParams = spec!!.photo_params!!
        bgColors.addAll(photoParams.background_color!!)
        colorAdapter = BackColorAdapter(context!!, bgColors, position)
        requireView().findViewById<RecyclerView>(R.id.group_rv_bg).adapter = colorAdapter
        colorAdapter!!.setColorListener(object : BackColorAdapter.ColorSelectListener {
            override fun onColorSelected(index: Int, holders: GroupCircleButton) {
                // Only the index is kept; the caller hears of the choice only when close or
                // confirm is pressed.
                position = index
            }

        })
    }

    private var listener: SpecChooseListener? = null

    private fun initView() {
        // If the spec or its photo_params is missing, this returns before touching any view.
        val spec = spec ?: return
        val photoParams = spec.photo_params ?: return
        val view = requireView()
        view.findViewById<TextView>(R.id.group_tv_name).text = photoParams.spec_name
        view.findViewById<TextView>(R.id.group_tv_px_size).text =
            String.format(Locale.CHINA, "%s x %spx", photoParams.px_size[0], photoParams.px_size[1])
        view.findViewById<TextView>(R.id.group_tv_dpi).text =
            String.format(Locale.CHINA, "%sDPI", photoParams.ppi)
        val mmSize = photoParams.mm_size!!
        view.findViewById<TextView>(R.id.group_tv_print_size).text =
            String.format(Locale.CHINA, "%s x %smm", mmSize[0], mmSize[1])

        // file_size holds [min, max] in bytes; empty entries mean no limit
        val maxKb = photoParams.file_size?.get(1)?.takeIf { it.isNotEmpty() }?.toInt()?.div(1024)
        val fileSize = photoParams.file_size!!
        val minKb = fileSize[0]?.takeIf { it.isNotEmpty() }?.toInt()?.div(1024)
        val sizeTxt = view.findViewById<TextView>(R.id.group_tv_kb_size)
        // With a min of 10240 and an empty max, the label reads at least 10KB. With an empty min
        // and a max of 51200, it reads at most 50KB. Both bounds give a range such as 10～50KB, and
        // neither gives no requirement.
        when {
            maxKb == null && minKb == null -> sizeTxt.text = "无要求"
            maxKb == null -> sizeTxt.text = String.format(Locale.getDefault(), "不小于%dKB", minKb)
            minKb == null -> sizeTxt.text = String.format(Locale.getDefault(), "不大于%dKB", maxKb)
            else -> sizeTxt.text = String.format(Locale.getDefault(), "%d～%dKB", minKb, maxKb)
        }
        view.findViewById<TextView>(R.id.group_tv_file_format).text =
            String.format(Locale.CHINA, ".%s", photoParams.format)
        // Closing reports the current index through onDismissed, so the caller gets the last
        // tapped color even without confirming.
        view.findViewById<ImageView>(R.id.group_iv_close).setOnClickListener { view ->
            dismiss()
            listener?.let {
                dismiss()
                it.onDismissed(position)
            }
        }
        view.findViewById<TextView>(R.id.group_tv_spec_sure).setOnClickListener(object :
            NoMultiClickListener() {
            // Confirm dismisses the dialog, then passes the current color index to onChoose when a
            // listener is set.
            override fun onNoMultiClick(v: View) {
                dismiss()
                listener?.onChoose(position)
            }
        })
    }

    private val bgColors = arrayListOf<SpecColorBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments!!.run {
            spec = getSerializable("spec") as SpecInfo
            position = getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.group_dialog_spec_detail, container, false)
    }

    /**
     * This pins the window to the bottom of the screen at full width and content height. It runs
     * in onStart because the dialog and its window exist by then.
     */
    override fun onStart() {
        super.onStart()
        if (null != dialog) {
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRv()
    }


    fun setOnChooseListener(onChooseListener: SpecChooseListener) {
        listener = onChooseListener
    }

    interface SpecChooseListener {
        fun onDismissed(position: Int)
        fun onChoose(position: Int)
    }
}
