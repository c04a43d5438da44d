/*
 * A bottom-sheet dialog built from the arguments that getInstance packs. It shows the photo from
 * imageUrl, resolves the spec and keeps it in specInfo, either by building it from the custom
 * parameters or by fetching it through SpecDetailRepository on a MainScope coroutine. The save and
 * print buttons store a call to choose in action, and onDismiss runs it. choose reads the two
 * checkboxes and the arguments and hands them to the listener's save or print. It goes on only
 * after showSpec has set specInfo. The coroutine scope is cancelled in onDestroy.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.ListItemExtra
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.SpecDetailRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Last step of the product screen: the made photo with its spec, the choice of saving every
 * background colour or only the selected one and of a print layout sheet, then "save the
 * electronic photo" or "print" (print only for specs that can be printed). The spec comes from
 * the custom parameters when there are some, else from the server by spec id.
 */
class PreviewDialog : BaseDialogFragment() {

    companion object {
        /**
         * Packs the values that onViewCreated and choose need into the arguments bundle under
         * fixed string keys; the key names must match the ones used when reading them back.
         */
        fun getInstance(
            specId: Int, data: CutResponseBean, dataRefine: CutResponseBean, key: String,
            hasClothes: Boolean, hasRefine: Int, beautyLevel: BeautyLevelBean, clothes: ArrayList<String>,
            selectPosition: Int, infoValue: ArrayList<String>, customParams: CustomParams?, shareCode: String,
            imageUrl: String, imageKey: String, isPrint: Boolean, isRefineStyle: String, num: Int, aigcKey: String
        ): PreviewDialog = PreviewDialog().apply {
            arguments = Bundle().apply {
                putInt("specId", specId)
                putSerializable("data", data)
                putSerializable("dataRefine", dataRefine)
                putString("key", key)
                putBoolean("hasClothes", hasClothes)
                putInt("hasRefine", hasRefine)
                putSerializable("beautyLevel", beautyLevel)
                putStringArrayList("clothes", clothes)
                putInt("selectPosition", selectPosition)
                putStringArrayList("infoValue", infoValue)
                putSerializable("customParams", customParams)
                putString("imageUrl", imageUrl)
                putBoolean("isPrint", isPrint)
                putString("isRefineStyle", isRefineStyle)
                putInt("num", num)
            }
        }
    }

    interface PreviewDialogListerner {
        fun login()
        fun print(
            data: CutResponseBean, dataRefine: CutResponseBean, printNumber: Int, customParams: CustomParams?,
            itemInfo: SpecInfo, spec_color: ArrayList<SpecColorBean>, multiType: Int, isSelectClothes: Boolean,
            isMulti: Boolean, key: String, selectPosition: Int, infoValue: String, mBeautyLeveBean: BeautyLevelBean,
            clothesId: List<String>, isRefineStyle: String
        )
        fun save(
            num: Int, key: String, beautyLevel: BeautyLevelBean, clothesId: List<String>, customParams: CustomParams?,
            multiType: Int, isSelectClothes: Boolean, isSelectRefine: Int, isMulti: Boolean, specInfo: SpecInfo,
            selectPosition: Int, listExtra: ListItemExtra, infoValue: String
        )
    }

    private var listerner: PreviewDialogListerner? = null
    /**
     * Set by setAction and run from onDismiss; each call to setAction replaces the earlier
     * function.
     */
    private var action: (() -> Unit)? = null
    /**
     * Main-thread scope for the spec lookup, cancelled in onDestroy so a late result does not
     * resume in a destroyed fragment.
     */
    private val scope = MainScope()
    /**
     * Null until showSpec runs; choose refuses to continue while it is null.
     */
    private var specInfo: SpecInfo? = null

    fun setOnPreviewDialogListerner(listerner: PreviewDialogListerner) {
        this.listerner = listerner
    }

    /** Runs when the dialog goes away, whichever way it is closed. */
    fun setAction(action: () -> Unit) {
        this.action = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_preview_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Null when getInstance was given no custom parameters, which selects the server lookup
        // below.
        val customParams = args.getSerializable("customParams") as CustomParams?
        args.getString("imageUrl")?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(this).load(it).into(view.findViewById<ImageView>(R.id.iv_preview_photo))
        }
        // The print button is shown only when isPrint is true; a GONE view cannot be tapped, so
        // its handler below is then unreachable.
        view.findViewById<View>(R.id.tv_preview_print).visibility =
            if (args.getBoolean("isPrint")) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.iv_preview_close).setOnClickListener { dissmissDialog() }
        // Both taps go through this class's setAction, so choose is stored in action rather than
        // called here, and the last button tapped decides what onDismiss runs.
        view.findViewById<View>(R.id.tv_preview_save).setOnNoMultiClick { setAction { choose(false) } }
        view.findViewById<View>(R.id.tv_preview_print).setOnNoMultiClick { setAction { choose(true) } }
        if (customParams != null) {
            showSpec(SpecInfo().apply {
                photo_params = SpecInfo.PhotoParams().apply {
                    // -4 is the same id that SpecDetailDialog treats as the custom spec.
                    spec_id = -4
                    spec_name = "自定义尺寸"
                    px_size = customParams.custom_size
                    mm_size = customParams.mm_size
                    file_size = customParams.file_size
                    ppi = customParams.dpi
                    background_color = customParams.background_color
                    place_params = customParams.place_params
                }
            })
        } else {
            // The coroutine runs on the main thread, so the result is applied to the view directly
            // once searchSpecById returns.
            scope.launch {
                val result = SpecDetailRepository.getInstance().searchSpecById(args.getInt("specId")).result
                // A failed lookup only shows a toast: specInfo stays null, so any later save or
                // print shows the loading toast instead.
                if (result?.photo_params == null) {
                    LogUtils.showMainThreadToast("获取尺寸详情失败，请重试！")
                } else {
                    showSpec(result)
                }
            }
        }
    }

    private fun showSpec(spec: SpecInfo) {
        // Stored before touching the view so choose can use the spec even when the view is gone
        // and the name cannot be shown.
        specInfo = spec
        view?.findViewById<TextView>(R.id.tv_preview_spec_name)?.text = spec.photo_params?.spec_name
    }

    private fun choose(print: Boolean) {
        val spec = specInfo ?: run {
            LogUtils.showInfoToast("尺寸信息加载中，请稍候")
            return
        }
        val view = view ?: return
        val args = requireArguments()
        // multiType is 1 when every background colour should be produced and 0 for the selected
        // colour only.
        val multiType = if (view.findViewById<CheckBox>(R.id.cb_preview_all_colors).isChecked) 1 else 0
        val isMulti = view.findViewById<CheckBox>(R.id.cb_preview_multi).isChecked
        val key = args.getString("key") ?: ""
        val beautyLevel = args.getSerializable("beautyLevel") as BeautyLevelBean
        val clothes: List<String> = args.getStringArrayList("clothes") ?: emptyList()
        val customParams = args.getSerializable("customParams") as CustomParams?
        val infoValue = (args.getStringArrayList("infoValue") ?: arrayListOf()).joinToString(",")
        val selectPosition = args.getInt("selectPosition")
        // Without a listener the method returns before dismissing, so the dialog stays open.
        val listener = listerner ?: return
        // The dialog is dismissed before the listener is called.
        dissmissDialog()
        if (print) {
            // The background colours are copied into a new ArrayList, which is empty when the spec
            // has none; for a custom spec they come from its parameters.
            listener.print(
                args.getSerializable("data") as CutResponseBean, args.getSerializable("dataRefine") as CutResponseBean,
                args.getInt("num"), customParams, spec, ArrayList(spec.photo_params?.background_color ?: emptyList()),
                multiType, args.getBoolean("hasClothes"), isMulti, key, selectPosition, infoValue, beautyLevel,
                clothes, args.getString("isRefineStyle") ?: ""
            )
        } else {
            listener.save(
                args.getInt("num"), key, beautyLevel, clothes, customParams, multiType, args.getBoolean("hasClothes"),
                args.getInt("hasRefine"), isMulti, spec, selectPosition, ListItemExtra(), infoValue
            )
        }
    }

    /**
     * super runs first, so the fragment's own dismiss handling is done before the stored action
     * runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        action?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart, once the dialog window exists: pinned to the
        // bottom, full width, with the height fitting the content.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
