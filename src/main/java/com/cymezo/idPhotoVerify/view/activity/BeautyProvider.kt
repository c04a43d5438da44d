/*
 * Provides a lambda that creates a new Beauty on each call.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.idphoto.Beauty

val BEAUTY_PROVIDER = {
    Beauty()
}
