/*
 * Shows a bottom-sheet summary of the chosen photo options, extras, coupon and price, with a
 * button that hands payment to a listener. The companion factory packs every option into the
 * fragment arguments, onCreate copies them into fields, and onCreateView turns those fields into
 * label text and row visibility. onStart then pins the window to the bottom edge at full width.
 * The arguments must come from instance(), because onCreate unwraps them and casts extra and
 * coupon to non-null types.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.annotation.SuppressLint
import android.app.ActionBar
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CouponDetailBean
import com.cymezo.baselibrary.model.ListItemExtra
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.ExtraNoteAdapter
import com.umeng.analytics.MobclickAgent

class DetailDialog : BaseDialogFragment() {

    /**
     * Stays null until setClickListener is called; a tap on the save button before that does
     * nothing.
     */
    private var detailDialogListener: DetailDialogListener? = null
    /**
     * Overwritten in onCreate from the "price" argument, which also falls back to "3.00" when
     * absent.
     */
    private var price = "3.00"
    private var isSelectClothes = false
    private var isMulti = false
    /**
     * When false, the multi row reads "暂无" whatever isMulti says, because that check runs after
     * the selected/unselected text is set.
     */
    private var hasMulti = true
    private var isPrint = false
    private var isPricePS = false
    private var extra: ListItemExtra? = null
    private var coupon: CouponDetailBean? = null
    private var isHD = true

    private var isCartoon: Boolean = false
    private var isSelectRefine = 0

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Window features have to be requested before the dialog's content is added, so this comes
        // before the layout is inflated and returned.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        MobclickAgent.onEvent(context, CountClick.ShareDialog.key)

        val view = inflater.inflate(R.layout.dialog_detail, container, false)

        val tv_clothes = view.findViewById<TextView>(R.id.tv_clothes)
        val tv_multi = view.findViewById<TextView>(R.id.tv_multi)
        val tvSavePrice = view.findViewById<TextView>(R.id.tv_save_price)
        val tvSave = view.findViewById<TextView>(R.id.tv_save)
        val llTopPrint = view.findViewById<RelativeLayout>(R.id.ll_top_print)
        val tvBasicServicesNote = view.findViewById<TextView>(R.id.tv_basic_services_note)
        val rvExtraDetail = view.findViewById<RecyclerView>(R.id.rv_extra_detail)
        val clExtra = view.findViewById<ConstraintLayout>(R.id.cl_extra)
        val clCoupon = view.findViewById<ConstraintLayout>(R.id.cl_coupon)
        val tvCouponServicesNote = view.findViewById<TextView>(R.id.tv_coupon_services_note)
        val tvExtra = view.findViewById<TextView>(R.id.tv_extra)
        val tvChoose = view.findViewById<TextView>(R.id.tv_choose)

        // The layout photo is named as part of the basic service only for print orders; otherwise
        // only the single digital photo is listed.
        tvBasicServicesNote.text = if (isPrint) "「单张电子照」和「排版照」" else "「单张电子照」"
        tv_clothes.text = if (!isSelectClothes) "未选" else "已选"
        tv_multi.text = if (!isMulti) "未选" else "已选"
        if (!hasMulti) {
            tv_multi.text = "暂无"
        }

        // Shown exactly as passed in, with no formatting, so "12.5" appears as "12.5" and not
        // "12.50".
        tvSavePrice.text = price

        tvSave.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                if (detailDialogListener != null)
                    detailDialogListener!!.pay()
            }
        })

        // Tapping the top area only closes the dialog; it never calls pay().
        llTopPrint.setOnClickListener {
            dismissDialog()
        }

        // An empty or null extras list hides the extras row; the coupon block below runs either way.
        extra!!.let {
            if (it.extra.isNullOrEmpty()) {
                clExtra.visibility = View.INVISIBLE
            } else {
                clExtra.visibility = View.VISIBLE
                tvExtra.text = if (isHD) "已选" else "未选"
                tvChoose.text = if (isCartoon) "已选" else "未选"
                rvExtraDetail.adapter = ExtraNoteAdapter(context!!, R.layout.item_extra_detail, it.extra)
            }
        }

        // Unlike the extras row, which becomes INVISIBLE and keeps its space, a missing or blank
        // coupon name makes this row GONE so it takes up no space.
        coupon.let {
            if (it != null && !it.coupon_name.isNullOrEmpty()) {
                clCoupon.visibility = View.VISIBLE
                tvCouponServicesNote.text = it.coupon_name
            } else {
                clCoupon.visibility = View.GONE
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The settings are applied before super.onCreate, so they are in place when the fragment
        // sets itself up.
        isCancelable = true

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
        price = arguments!!.getString("price", "3.00")
        isSelectClothes = arguments!!.getBoolean("isSelectClothes", false)
        // With the default of 0, a missing key behaves as no refine choice.
        isSelectRefine = arguments!!.getInt("isSelectRefine", 0)
        isMulti = arguments!!.getBoolean("isMulti", false)
        hasMulti = arguments!!.getBoolean("hasMulti", true)
        isPrint = arguments!!.getBoolean("isPrint", false)
        isPricePS = arguments!!.getBoolean("isPricePS", false)
        isHD = arguments!!.getBoolean("isHD", true)
        // The cast is to a non-null type, so a missing "extra" or "coupon" entry throws here
        // instead of reaching onCreateView.
        extra = arguments!!.getSerializable("extra") as ListItemExtra
        coupon = arguments!!.getSerializable("coupon") as CouponDetailBean
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // safety check
        if (dialog == null)
            return
        // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
        // full-width sheet only as tall as its content.
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog)
        dialog!!.window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)

    }

    /**
     * The isShowing check keeps a second tap on the top area from dismissing a dialog that is
     * already closing.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    fun setClickListener(detailDialogListener: DetailDialogListener) {
        this.detailDialogListener = detailDialogListener
    }

    companion object {
        /**
         * Each value is stored under the same key that onCreate reads back. The arguments survive
         * the fragment being recreated, and setClickListener has to be called separately after
         * this.
         */
        fun instance(
                price: String,
                isSelectClothes: Boolean,
                isMulti: Boolean,
                hasMulti: Boolean,
                isPrint: Boolean,
                isPricePS: Boolean,
                extra: ListItemExtra,
                coupon: CouponDetailBean,
                isHD: Boolean,
                isSelectRefine: Int
        ): DetailDialog {
            val dialog = DetailDialog()
            val bundle = Bundle()
            bundle.run {
                putString("price", price)
                putBoolean("isSelectClothes", isSelectClothes)
                putBoolean("isMulti", isMulti)
                putBoolean("hasMulti", hasMulti)
                putBoolean("isPrint", isPrint)
                putBoolean("isPricePS", isPricePS)
                putSerializable("extra", extra)
                putSerializable("coupon", coupon)
                putBoolean("isHD", isHD)
                putInt("isSelectRefine", isSelectRefine)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The caller implements pay() to start the actual payment once the user confirms in this
     * dialog.
     */
    interface DetailDialogListener {
        fun pay()
    }
}
