/*
 * Creates a new Beauty on every invoke, through the one shared factory held in beautyInstance.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.idphoto.Beauty

internal class BeautyFactory : Function0<Beauty> {
    companion object {
        val beautyInstance = BeautyFactory()
    }

    override fun invoke(): Beauty {
        return Beauty()
    }
}
