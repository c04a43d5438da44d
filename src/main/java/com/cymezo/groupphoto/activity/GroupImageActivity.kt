package com.cymezo.groupphoto.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.groupphoto.R

/**
 * A group member's photo on the whole screen (extra "data": the member); a tap closes it.
 */
class GroupImageActivity : BaseActivity() {

    override fun getView(): Int = R.layout.group_activity_image

    override fun initUI() {
        // A missing extra, or one of another type, gives null, so Glide is given null and no photo
        // shows.
        val member = intent.getSerializableExtra("data") as? GroupDetailResultBean.MembersBean
        val imageView = findViewById<ImageView>(R.id.group_iv_image)
        Glide.with(this).load(member?.member_pic_url).into(imageView)
    }

    override fun initEvent() {
        // This plays the return transition if one was used to open the screen.
        findViewById<ImageView>(R.id.group_iv_image).setOnClickListener { finishAfterTransition() }
    }
}
