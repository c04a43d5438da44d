/*
 * A shared click handler that accepts any view, including null, and does nothing.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

class IgnoredClick private constructor() : Function1<View?, Unit> {
    companion object {
        val INSTANCE = IgnoredClick()
    }
     override fun invoke(v: View?) {
    }
}
