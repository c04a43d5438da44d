/*
 * Gives a factory lambda that makes a new Beauty on each call.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.idphoto.Beauty

private object BeautyProvider {
    val instance: () -> Beauty = { Beauty() }
}
