package com.cymezo.idPhotoVerify.view;

/**
 * Tag 点击事件
 *
 */
public interface OnTagClickListener {

    /**
     * 选择了某些项回调
     */
    void onItemClick(FlowTagLayout parent, int position);
}
