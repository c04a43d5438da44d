package com.cymezo.idPhotoVerify.view.activity

object SaveIdPhotoAction : (() -> Unit) {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
