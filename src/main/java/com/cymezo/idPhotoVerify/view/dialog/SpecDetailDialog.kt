/*
 * A bottom-sheet dialog that reads specId in onCreate, wires the buttons in onCreateView and
 * starts the lookup in onViewCreated on a MainScope coroutine. Both lookup branches end in show,
 * which fills the text views and records specName for the camera callback. The album and camera
 * taps go through setAction with the current specId, and onDestroy cancels the scope.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.SpecDetailRepository
import com.cymezo.idPhotoVerify.view.LittleCircleView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Details of one spec (name, pixel and print size, DPI, file size, format, background colours),
 * with the choice of taking the photo with the camera or picking it from the album. The spec is
 * looked up by id: the custom spec (-4) from the local database, the others from the server.
 */
class SpecDetailDialog : BaseDialogFragment() {

    companion object {
        /**
         * Same id that PreviewDialog gives a spec built from custom parameters.
         */
        private const val CUSTOM_SPEC_ID = -4

        fun getInstance(specId: Int): SpecDetailDialog? {
            // Returns null for id 0, so callers must check the result before showing it.
            if (specId == 0) return null
            return SpecDetailDialog().apply {
                arguments = Bundle().apply { putInt("specId", specId) }
            }
        }
    }

    interface OnChooseListerner {
        fun onAlbum(specId: Int)
        fun onCarmera(specId: Int, spec: String, spec_type: String)
        fun onDissmissClick()
    }

    private var onChooseListerner: OnChooseListerner? = null
    private val scope = MainScope()
    private var specId = 0
    private var specName = ""

    fun setOnChooseListerner(listener: OnChooseListerner) {
        onChooseListerner = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments; getInstance never creates a dialog with 0.
        specId = arguments?.getInt("specId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_spec_detail, container, false)
        // The close button dismisses directly, which still passes through onDismiss and reaches
        // the listener.
        view.findViewById<View>(R.id.iv_spec_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_spec_detail_album).setOnNoMultiClick {
            setAction { onChooseListerner?.onAlbum(specId) }
        }
        view.findViewById<View>(R.id.tv_spec_detail_camera).setOnNoMultiClick {
            // specName is empty until show has run, so a tap before the lookup finishes passes an
            // empty name; the id is passed a second time as a string.
            setAction { onChooseListerner?.onCarmera(specId, specName, specId.toString()) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = SpecDetailRepository.getInstance()
        scope.launch {
            if (specId == CUSTOM_SPEC_ID) {
                // When no custom spec is stored, the coroutine ends and the fields keep the values
                // from the layout.
                val spec = repository.searchCustomSpec() ?: return@launch
                val colors: List<SpecColorBean>? = spec.backColor?.let {
                    // backColor holds the colour list as JSON text, which Gson turns into
                    // SpecColorBean objects; a null backColor leaves colors null.
                    Gson().fromJson(it, object : TypeToken<List<SpecColorBean>>() {}.type)
                }
                show(spec.specName, spec.pxSize, spec.mmSize, spec.ppi, spec.fileSize, spec.photo_format, colors)
            } else {
                val result = repository.searchSpecById(specId)
                val params = result.result?.photo_params
                // A missing result and missing photo_params both end here with a toast and no
                // fields filled.
                if (params == null) {
                    LogUtils.showMainThreadToast("获取尺寸详情失败，请重试！")
                    return@launch
                }
                // A null spec_name is shown as an empty string.
                show(params.spec_name ?: "", params.px_size, params.mm_size, params.ppi, params.file_size, params.format, params.background_color)
            }
        }
    }

    private fun show(
        name: String, px: List<Int>?, mm: List<Int>?, ppi: Int,
        fileSize: List<String?>?, format: String?, colors: List<SpecColorBean>?
    ) {
        // The lookup may finish after the view is destroyed; in that case nothing is filled.
        val view = view ?: return
        specName = name
        view.findViewById<TextView>(R.id.tv_spec_detail_name).text = name
        // Sizes with fewer than two entries leave the text view unchanged.
        if (px != null && px.size >= 2) {
            view.findViewById<TextView>(R.id.tv_spec_detail_px).text = String.format(Locale.CHINA, "%d x %dpx", px[0], px[1])
        }
        if (mm != null && mm.size >= 2) {
            view.findViewById<TextView>(R.id.tv_spec_detail_mm).text = String.format(Locale.CHINA, "%d x %dmm", mm[0], mm[1])
        }
        view.findViewById<TextView>(R.id.tv_spec_detail_dpi).text = String.format(Locale.CHINA, "%dDPI", ppi)
        // file_size holds [min, max] in bytes; empty entries mean no limit
        val minKb = fileSize?.getOrNull(0)?.takeIf { it.isNotEmpty() }?.toInt()?.div(1024)
        val maxKb = fileSize?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toInt()?.div(1024)
        // For example, byte sizes 10240 and 20480 give 10 and 20, shown as a 10 to 20 KB range; an
        // empty first entry with 51200 gives only the upper limit of 50. Integer division
        // truncates, so 1500 bytes shows as 1KB.
        view.findViewById<TextView>(R.id.tv_spec_detail_kb).text = when {
            maxKb == null && minKb == null -> "无要求"
            maxKb == null -> String.format(Locale.getDefault(), "不小于%dKB", minKb)
            minKb == null -> String.format(Locale.getDefault(), "不大于%dKB", maxKb)
            else -> String.format(Locale.getDefault(), "%d～%dKB", minKb, maxKb)
        }
        if (!format.isNullOrEmpty()) {
            // The format is shown with a leading dot, so jpg becomes .jpg.
            view.findViewById<TextView>(R.id.tv_spec_detail_format).text = String.format(Locale.CHINA, ".%s", format)
        }
        if (!colors.isNullOrEmpty()) {
            // Colours are set only when present, so a null or empty list leaves the circle view as
            // inflated.
            view.findViewById<LittleCircleView>(R.id.lcv_spec_detail_colors).setLists(colors)
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the window exists: at the bottom, full width, with the height
        // fitting the content.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    // However the dialog goes away (close button, back, outside tap, the caller's dismiss), the
    // listener hears it once, so the caller can open the next one.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val listener = onChooseListerner ?: return
        onChooseListerner = null
        listener.onDissmissClick()
    }

    override fun onDestroy() {
        // Cancelling stops a pending lookup so that show is not reached after the fragment is
        // destroyed.
        scope.cancel()
        super.onDestroy()
    }
}
