package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.dialog.CropSizeDialog
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.android.synthetic.main.activity_common_size.*
import java.util.ArrayList

/**
 * 常用尺寸: the sizes to crop a photo to (CropSizeDialog). A spec crops an album photo to its pixels,
 * file size and dpi in CropPhotoActivity; the first entry, a size of one's own, is typed in
 * ReSizeActivity.
 */
class CommonSizeActivity : BaseActivity(), CropSizeDialog.CropDialogListener {

    private var mSpec: SpecInfo? = null

    override fun getView(): Int = R.layout.activity_common_size

    override fun initUI() {
        // The size list opens at once, and again from tv_spec_check.
        showSpecs()
    }

    override fun initEvent() {
        tv_spec_check.setOnClickListener { showSpecs() }
    }

    private fun showSpecs() {
        val dialog = CropSpecDialogProvider()
        dialog.setClickListener(this)
        dialog.show(supportFragmentManager, "CropSizeDialog")
    }

    /**
     * The chosen spec is kept here until the album answers.
     */
    override fun checkSpec(specInfo: SpecInfo) {
        mSpec = specInfo
        BitmapUtils.selectPhotos(this, mSelectCallBack)
    }

    override fun openCustom() {
        startActivity(Intent(this, ReSizeActivity::class.java))
    }

    private val mSelectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            // Without a chosen spec or its params the pick is ignored.
            val params = mSpec?.photo_params ?: return
            if (photos.isNullOrEmpty()) {
                LogUtils.showInfoToast("找不到图片路径或已删除！")
                return
            }
            // file_size holds [min, max] in bytes, empty for no limit; the crop screen takes KB
            val intent = Intent(this@CommonSizeActivity, CropPhotoActivity::class.java)
            intent.putExtra("path", photos[0].path)
            intent.putExtra("name", params.spec_name)
            // px_size is [width, height] and must hold both.
            intent.putExtra("width", params.px_size[0])
            intent.putExtra("height", params.px_size[1])
            // A missing or non-numeric bound gives 0; integer division makes 30720 bytes 30 and
            // 1500 only 1.
            intent.putExtra("minsize", (params.file_size?.getOrNull(0)?.toIntOrNull() ?: 0) / 1024)
            intent.putExtra("maxsize", (params.file_size?.getOrNull(1)?.toIntOrNull() ?: 0) / 1024)
            intent.putExtra("dpi", params.ppi)
            startActivity(intent)
        }

        override fun onCancel() {}
    }
}
