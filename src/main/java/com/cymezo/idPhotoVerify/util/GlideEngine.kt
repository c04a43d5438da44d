package com.cymezo.idPhotoVerify.util

import com.huantansheng.easyphotos.engine.ImageEngine

/** The image engine handed to EasyPhotos albums; one instance serves every album. */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        /**
         * Built once with the class, so getInstance always hands out this same engine.
         */
        private val engine = GlideEngine()

        fun getInstance() = engine
    }
}
