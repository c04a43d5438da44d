package com.cymezo.idPhotoVerify.util

import android.graphics.Bitmap

/** The print resolution written into JPEG files, and the photo kept for the before/after view. */
object ImageDpi {

    private var bitmap: Bitmap? = null

    /** The photo before retouching, while one is kept; null otherwise. */
    fun getBitmap() = bitmap

    /**
     * The JPEG with its JFIF header set to the given dots per inch; a JPEG without a JFIF header
     * gets one. Bytes that are no JPEG come back unchanged.
     */
    fun setDpi(jpeg: ByteArray, dpi: Int): ByteArray {
        // Fewer than four bytes, or no SOI marker (FF D8) at the start, means not a JPEG.
        if (jpeg.size < 4 || jpeg[0] != 0xFF.toByte() || jpeg[1] != 0xD8.toByte()) return jpeg
        val hi = (dpi shr 8 and 0xFF).toByte()
        val lo = (dpi and 0xFF).toByte()
        // A JFIF header is an APP0 segment right after SOI with "JFIF" at offset 6; more than 18
        // bytes keeps the writes at offsets 13 to 17 in range.
        val hasJfif = jpeg.size > 18 && jpeg[2] == 0xFF.toByte() && jpeg[3] == 0xE0.toByte() &&
            String(jpeg, 6, 4, Charsets.US_ASCII) == "JFIF"
        if (hasJfif) {
            val out = jpeg.copyOf()
            out[13] = 1 // units: dots per inch
            // Density is big-endian, X then Y: 300 dpi is written as 0x01, 0x2C.
            out[14] = hi; out[15] = lo
            out[16] = hi; out[17] = lo
            return out
        }
        // A 16-byte APP0 segment holding JFIF version 1.1, units 1 (dpi), X and Y density and no
        // thumbnail.
        val app0 = byteArrayOf(
            0xFF.toByte(), 0xE0.toByte(), 0, 16,
            'J'.code.toByte(), 'F'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), 0,
            1, 1, 1, hi, lo, hi, lo, 0, 0
        )
        // Goes right after SOI, so it is the first segment, where JFIF must be.
        return jpeg.copyOfRange(0, 2) + app0 + jpeg.copyOfRange(2, jpeg.size)
    }
}
