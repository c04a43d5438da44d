/*
 * Decodes, draws and converts bitmaps for the photo flow. loadSelectedPhoto takes the first picked
 * photo and reads its bytes. decodeSampledBitmap then measures their bounds and decodes them with
 * the factor from calculateInSampleSize. Other helpers draw views or bitmaps onto new canvases,
 * encode to JPEG or PNG bytes, repack pixels into three-byte triples and convert pixels to
 * millimetres.
 */
package com.cymezo.baselibrary.media

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.nio.ByteBuffer

object BitmapUtils {

    /**
     * 计算 Bitmap 缩放采样率
     *
     * @param options   Bitmap参数
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var i: Int
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            i = 1
            // Raises the factor one step at a time until both sides fit. For example, 6000x4000
            // against 2500x2500 still gives 3000 wide at factor 2, and factor 3 gives 2000x1333,
            // so 3 is returned. An image already within bounds stays at 1.
            while (width / i > reqWidth || height / i > reqHeight) {
                i++
            }
            inSampleSize = i
        }
        LogUtils.logDebug("DecodeSampleBitmap--sampleSize: $inSampleSize")
        return inSampleSize
    }

    //bitmap转JPEG Bytes
    fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    //选择照片
    fun selectPhotos(context: Activity, selectCallBack: SelectCallback) {
        // Opens the picker with PickerConfig's image engine; the picked photos arrive later
        // through selectCallBack, not as a return value.
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(
            context,  //作用上下文
            false,
            false,
            PickerConfig.imageEngine()
        )
            .setPuzzleMenu(false)
            .setOriginalMenu(
                true, true, null
            )
            .start(selectCallBack) //选取结果回调
    }

    fun openPhotoSettings(context: Activity) {
        com.huantansheng.easyphotos.EasyPhotos.preLoad(context)
    }

    fun loadSelectedPhoto(resultPhotos: ArrayList<Photo>?): Bitmap? {

        // Only the first photo is used; a null or empty list shows a toast and returns null.
        val photo =
            if (resultPhotos != null && !resultPhotos.isEmpty()) {
                resultPhotos[0]
            } else {
                LogUtils.showInfoToast("找不到图片路径或已删除！")
                return null
            }

        val imagePath = photo.path
        LogUtils.logDebug("onActivityResult: $imagePath")
        if (!TextUtils.isEmpty(imagePath)) {
            val imageFile = File(imagePath)

            //超过8M
            if (imageFile.length() > 8 * 1024 * 1024) {
                LogUtils.showInfoToast("图片文件过大，无法进行正常检测，请选择其他图片!")
                return null
            } else {
                val photoPath = imageFile.absolutePath
                val data = ImageFileUtils.readFileBytes(photoPath)
                if (data == null) {
                    LogUtils.showInfoToast("选择的文件为空文件，请重新选择")
                    return null
                }
                // Decoding is sampled to fit 2500x2500, so a larger photo comes back shrunk by a
                // whole-number factor; a null decode shows a toast and falls through to return
                // null.
                val b = decodeSampledBitmap(data, 2500, 2500)
                if (b == null) {
                    LogUtils.showMainThreadToast("图片异常，请重新选择~~")
                } else {
                    return b
                }
            }
        } else {
            LogUtils.showInfoToast("找不到图片路径或已删除！")
        }
        return null
    }

    /**
     * 给证件照加背景
     *
     * @param cover     证件照
     * @param backColor 背景
     */
    fun drawCoverOnBackground(cover: Bitmap, backColor: Bitmap): Bitmap {
        val pa = Paint(Paint.ANTI_ALIAS_FLAG)
        val bitmap =
            Bitmap.createBitmap(cover.width, cover.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Stretches the background to the cover's size, then draws the cover over it at the
        // origin, so the background shows only through the cover's transparent pixels.
        val backDrawable = BitmapDrawable(
            null as Resources?, backColor
        )
        //缩放背景图
        backDrawable.setBounds(0, 0, cover.width, cover.height)
        backDrawable.draw(canvas)
        canvas.drawBitmap(cover, 0f, 0f, pa)
        return bitmap
    }

    /**
     * 截图当前View,获得View的Bitmap
     *
     * @param v 要被截图的View
     */
    fun captureView(v: View): Bitmap? {
        val width = v.width
        val height = v.height
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        return b
    }


    /**
     * 放大/缩小图片
     *
     * @param scaleSize 缩放的目标宽度
     * @param str       缩放的目标高度
     */
    fun scaleBitmap(scaleBitmap: Bitmap, scaleSize: Int, str: Int): Bitmap? {
        val baos = ByteArrayOutputStream()
        // Round-trips through lossless PNG so the bytes can be resampled; the sample size is at
        // least 1, so the result is never larger than the source.
        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val data = baos.toByteArray()
        return decodeSampledBitmap(data, scaleSize, str)
    }

    /**
     * 通过图片数据解析Bitmap
     *
     * @param data 图片数据
     * @param wid  缩放的目标宽度
     * @param hei  缩放的目标高度
     */
    fun decodeSampledBitmap(data: ByteArray, wid: Int, hei: Int): Bitmap? {
        var bitmap: Bitmap? = null
        var op: BitmapFactory.Options

        op = BitmapFactory.Options()
        // The first pass fills only outWidth and outHeight; the second pass returns the pixels, or
        // null if the bytes cannot be decoded.
        op.inJustDecodeBounds = true //不加载到内存，只返回空对象，仅仅识别大小
        BitmapFactory.decodeByteArray(data, 0, data.size, op)
        op.inSampleSize = calculateInSampleSize(op, wid, hei)
        op.inJustDecodeBounds = false
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, op)
        return bitmap
    }

    /**
     * 将View按指定的毫米尺寸和dpi绘制成Bitmap
     *
     * @param mView 要截图的View
     * @param desireWidthInMm  期望宽度，单位：毫米
     * @param desireHeightInMm 期望高度，单位：毫米
     * @param dpi              分辨率，单位：像素/英寸
     * @return 缩放绘制后的Bitmap
     */
    fun captureViewToSize(
        mView: View,
        desireWidthInMm: Int,
        desireHeightInMm: Int,
        dpi: Int
    ): Bitmap? {
        //旧的宽度
        val oldWidth = mView.width
        //旧的高度
        val oldHeight = mView.height
        // Divides by 25.4 mm per inch and multiplies by dpi, e.g. 35 mm at 300 dpi gives 413.39,
        // which toInt truncates to 413.
        val widthPixel = desireWidthInMm / 25.4 * dpi
        val heightPixel = desireHeightInMm / 25.4 * dpi
        val inputBitmap =
            Bitmap.createBitmap(widthPixel.toInt(), heightPixel.toInt(), Bitmap.Config.ARGB_8888)

        val canvas = Canvas(inputBitmap)
        canvas.save()
        // Each axis is scaled separately from the laid-out size, so a different aspect ratio
        // stretches the view.
        val scaleX = widthPixel / oldWidth
        val scaleY = heightPixel / oldHeight


        canvas.scale(
            scaleX.toFloat(), scaleY.toFloat()
        )
        mView.draw(canvas)

        return inputBitmap
    }

    /**
     * Bitmap to rgb byte array.
     *
     * @param image ARGB_8888 bitmap
     * @return rgb byte array
     */
    fun bitmapToRgbBytes(image: Bitmap): ByteArray {
        val size = image.byteCount
        val buffer = ByteBuffer.allocateDirect(size)

        image.copyPixelsToBuffer(buffer)
        val bytes = buffer.array()
        // Each four-byte pixel becomes the bytes at its positions 2, 1 and 0, so the output is
        // three quarters of byteCount, e.g. 400 bytes become 300.
        val rst = ByteArray(bytes.size / 4 * 3)
        var i = 0
        val end = bytes.size / 4
        while (i < end) {
            rst[3 * i] = bytes[4 * i + 2]
            rst[3 * i + 1] = bytes[4 * i + 1]
            rst[3 * i + 2] = bytes[4 * i]
            i++
        }
        return rst
    }

    /**
     * 像素转毫米
     *
     * @param dpi        单位英寸内的像素量
     * @param customSize 像素尺寸（宽、高）
     * @return 转换后的毫米值
     */
    fun mmToPixels(dpi: Int, customSize: List<Int>): List<Int> {

        // Converts pixels to millimetres from the first two entries, e.g. 413 px at 300 dpi gives
        // 34.97, and setScale(0, 4) rounds half up to 35.
        val pixel1 = customSize[0] / dpi.toDouble() * 25.4
        val pixel2 = customSize[1] / dpi.toDouble() * 25.4
        val mm1 = BigDecimal(pixel1)
        val mm2 = BigDecimal(pixel2)
        return listOf(
            mm1.setScale(0, 4).toInt(), mm2.setScale(0, 4).toInt()
        )
    }


    fun drawBorder(bm: Bitmap, color: Int, borderWidth: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rec = Rect(0, 0, bm.width, bm.height)
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        canvas.drawBitmap(bm, rec, rec, paint)
        // The stroke is centred on the bitmap's edges, so only half of borderWidth lands inside,
        // e.g. 10 gives a 5-pixel border.
        canvas.drawRect(rec, paint)
        return bitmap
    }

}
