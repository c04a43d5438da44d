/*
 * Shows the order's photos in a two-column grid with the total price, and lets the user pick one
 * before paying. Pressing pay sends the selected index and order id through OrderViewModel; a
 * non-null imgSelectSuccess value then opens PaymentActivity with the same fee and order id.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.ImageSelectRecyclerViewAdapter
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.activity_beauty_order_pay.*
import java.util.Locale

class BeautyOrderPayActivity : BaseActivity() {
    override fun initEvent() {
        btn_pay.setOnClickListener {
            // Submit the chosen photo for this order; falls back to the first one
            mModel.imgSelect(adapter?.getSelectedPosition() ?: 0, orderId)
        }
    }

    override fun initUI() {

        orderId = intent.getStringExtra("orderId") ?: ""
        // A missing extra leaves fee at 0, which shows as 0.00.
        fee = intent.getIntExtra("fee", 0)


        val tempList = intent.getStringArrayListExtra("urls")
        // A null list leaves urls empty, so the grid shows nothing.
        tempList?.let {
            urls.addAll(it)
        }

        // fee counts hundredths: 1234 shows as 12.34 and 5 as 0.05.
        tv_total_price.text = String.format(Locale.CHINA, "%s.%02d", fee / 100, fee % 100)

        rv_photos.layoutManager = GridLayoutManager(this, 2)
        adapter = ImageSelectRecyclerViewAdapter(this, urls)
        rv_photos.adapter = adapter

        // Null values are ignored, so only a non-null selection result opens the payment screen.
        mModel.imgSelectSuccess.observe(this) {
            if (it != null) {
                val intent = Intent(this, PaymentActivity::class.java)
                intent.putExtra("fee", this.fee)
                intent.putExtra("orderId", orderId)
                intent.putExtra("fromWhere", "Local")
                intent.putExtra("pay_type", "电子照订单详情页继续支付")
                startActivity(intent)
            }
        }
    }

    private var orderId: String = ""
    private val urls = ArrayList<String>()
    private var fee: Int = 0
    /**
     * Null until initUI creates it.
     */
    private var adapter: ImageSelectRecyclerViewAdapter? = null

    /**
     * Built on first use; the click handler and the observer share this one instance.
     */
    private val mModel: OrderViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getOrderVMFactory()).get(OrderViewModel::class.java)
    }

    override fun getView(): Int {
        return R.layout.activity_beauty_order_pay
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }
}
