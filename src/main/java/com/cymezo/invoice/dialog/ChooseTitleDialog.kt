/*
 * A bottom sheet lists invoice titles and lets the user pick one, edit one or add a new one.
 * onCreate attaches the lazily built adapter, loads the titles given to the constructor and wires
 * up the buttons, and updateTitles replaces the rows later. Picking a row passes its bean to the
 * choose listener and closes the sheet. Edit and add both open AddTitleActivity through the host
 * activity with request code 1026, so their results arrive in that activity's onActivityResult and
 * not here.
 */
package com.cymezo.invoice.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.invoice.R
import com.cymezo.invoice.activity.AddTitleActivity
import com.cymezo.invoice.activity.createAdapter
import com.cymezo.invoice.activity.formatTaxNumber
import com.cymezo.invoice.activity.onDebouncedClick
import com.cymezo.invoice.adapter.BaseAdapter
import com.cymezo.invoice.net.model.Title.DataBean
import com.lxj.xpopup.core.BottomPopupView

@SuppressLint("ViewConstructor", "SetTextI18n")
class ChooseTitleDialog(
    private val activity: Activity,
    private var titles: List<DataBean>
) : BottomPopupView(activity) {

    private val adapter: BaseAdapter<DataBean> by lazy {
        createAdapter(
            R.layout.item_invoice_title,
            convert = { item, data, _ ->
                item.findViewById<TextView>(R.id.tvTitle).text = data.companyName
                if (data.type == 0) {
                    item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text =
                        "税号：${data.taxNumber?.formatTaxNumber()}"
                } else {
                    item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text = "个人"
                }
                item.findViewById<TextView>(R.id.tvDefault).visibility =
                    if (data.isDefault == 1) View.VISIBLE else View.GONE
                item.setBackgroundResource(R.drawable.shape_light_blue_5dp)
                item.findViewById<TextView>(R.id.tvEdit).onDebouncedClick {
                    Intent(activity, AddTitleActivity::class.java).also {
                        // The bean sent under "title" is what separates an edit from the add
                        // button below, which sends no extra but uses the same request code.
                        it.putExtra("title", data)
                        activity.startActivityForResult(it, 1026)
                    }
                }
            },
        )
    }

    override fun getImplLayoutId() = R.layout.dialog_choose_title

    fun updateTitles(titles: List<DataBean>) {
        adapter.setData(titles)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rvTitle).adapter = adapter
        adapter.setData(titles)
        // The listener is read at tap time, so it can be set after the sheet opens; if it is null,
        // the tap only dismisses the sheet.
        adapter.setOnItemClickListener { _, _, data ->
            listener?.invoke(data)
            dismiss()
        }
        findViewById<Button>(R.id.btAdd).onDebouncedClick {
            Intent(activity, AddTitleActivity::class.java).also {
                activity.startActivityForResult(it, 1026)
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    private var listener: ((DataBean) -> Unit)? = null

    fun setOnChooseTitleListener(block: (DataBean) -> Unit) {
        listener = block
    }
}
