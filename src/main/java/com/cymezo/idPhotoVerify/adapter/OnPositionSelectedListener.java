/*
 * Callback interface that receives an int position when one is selected.
 */
package com.cymezo.idPhotoVerify.adapter;

public interface OnPositionSelectedListener {
    void onPositionSelected(int pos);
}
