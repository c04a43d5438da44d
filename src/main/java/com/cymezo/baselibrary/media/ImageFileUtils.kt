/*
 * Reads, writes, encodes and measures image files, most of them under StoragePaths.picturePath.
 * Bitmaps can be encoded to JPEG or PNG bytes, shrunk by repeated JPEG passes, rotated, or written
 * to disk. saveBitmapAndGetName, deleteMediaFile and saveResponseBody call ensureDirectory first
 * so the folder exists, and several save paths then broadcast a media-scanner intent so the
 * gallery lists the file. Size helpers work in whole kilobytes by integer division, and
 * readExifRotation yields an angle that rotateBitmap accepts directly. Failures are mostly logged
 * through LogUtils and turned into empty strings, null or zero rather than thrown.
 */
package com.cymezo.baselibrary.media

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.cymezo.baselibrary.StoragePaths
import okhttp3.ResponseBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.text.DecimalFormat
import kotlin.math.pow

object ImageFileUtils {

    /**
     * Creates the shared picture folder, with any missing parents, when absent; the context
     * argument is not used.
     */
    private fun ensureDirectory(context: Context) {
        val dir = File(StoragePaths.picturePath)
        LogUtils.logError("sfy:" + dir.exists())
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Asks the media scanner to index the file's URI; saveResponseBody calls this once a download
     * is written.
     */
    private fun scanMediaFile(file: File, context: Context) {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(file)
        context.sendBroadcast(scanIntent)
    }

    /**
     * Takes the size from available() on a freshly opened stream; a missing file yields 0, and an
     * open failure throws, which getFileSizeKb catches.
     */
    @Throws(Exception:: class)
    private fun getFileSizeBytes(file: File): Long {
        var size: Long = 0
        if (file.exists()) {
            val fis: FileInputStream?
            fis = FileInputStream(file)
            size = fis.available().toLong()
        } else {
            LogUtils.logError("文件不存在!")
        }
        return size
    }

    /**
     * A FileNotFoundException or a null descriptor means false; otherwise the descriptor is closed
     * at once and true is returned even if closing fails.
     */
    private fun uriExists(context: Context, uri: Uri): Boolean {
        val contentResolver = context.contentResolver
        var afd: AssetFileDescriptor? = null
        try {
            afd = contentResolver.openAssetFileDescriptor(uri, "r")
        } catch (e: FileNotFoundException) {
            return false
        }
        if (afd == null) {
            return false
        } else {
            try {
                afd.close()
            } catch (e: IOException) {
            }
        }
        return true
    }

    /**
     * Format 0 selects JPEG and 1 selects PNG; any other value leaves the stream empty and returns
     * a zero-length array.
     */
    fun bitmapToBytes(bitmap :Bitmap,format : Int, quality: Int) :ByteArray {
        var bos = ByteArrayOutputStream()
        if (format == 0)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
        else
        if (format == 1)
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos)

        return bos.toByteArray()
    }

    /**
     * Lowers JPEG quality one step per pass until the encoded size in whole KB is at most maxKb.
     * The loop ends once the size fits or quality 0 has been tried, so with a very small maxKb
     * the result may still exceed it. The returned bitmap is a fresh decode of the last encoding, not the input.
     */
    fun compressToMaxKb(image: Bitmap, maxKb: Int): Bitmap? {
        // The first loop pass re-encodes at 100 again, so quality drops below 100 only from the
        // second pass on.
        var options = 100
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // The size check truncates to whole KB, so a 1,500-byte encoding counts as 1 and already
        // passes with maxKb 1; after quality 0 is tried, options becomes -1 and the loop stops.
        while (baos.toByteArray().size / 1024 > maxKb && options >= 0) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options--
        }
        // After at least one pass, options is one below the quality last used, e.g. 79 when the
        // loop stopped after encoding at 80.
        LogUtils.logDebug("compressImage---options:$options")
        LogUtils.logDebug("调整文件大小后 ：： " + baos.toByteArray().size / 1024)
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * Same as ensureDirectory but for a caller-given folder; the mkdirs result is ignored.
     */
    fun makeDirectory(mediaStorageDir: File) {
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
    }

    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        // Angles 0 and 360 return the same instance, so the 360 that readExifRotation gives for
        // upright images passes through without a copy; other angles build a new bitmap, e.g. a
        // 400×300 source at 90 becomes 300×400.
        if (angle == 0f || angle == 360f) return source
        val matrix = Matrix()
        matrix.setRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * publicFile is a name relative to the picture folder; false is returned when it is missing or
     * is a directory, otherwise the result of delete.
     */
    fun deleteMediaFile(context: Context, publicFile: String): Boolean {
        ensureDirectory(context)
        val result = false
        val file = File(StoragePaths.picturePath + "/" + publicFile)
        if (file.exists() && file.isFile) {
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
            return file.delete()
        }
        return result
    }

    fun fileToBase64(path: String): String? {
        var base64: String? = null
        var `is`: InputStream? = null
        var bytes: ByteArray? = null
        // An empty path returns null without touching disk, and a failed open or read leaves bytes
        // null, so null is returned too; Base64.DEFAULT wraps the output with line breaks.
        if (!TextUtils.isEmpty(path)) {
            try {
                val file = File(path)
                `is` = FileInputStream(file)
                bytes = ByteArray(file.length().toInt())
                `is`.read(bytes)
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (bytes != null)
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        }

        return base64
    }

    /* 转换成byte[] */
    fun readFileBytes(filePath: String): ByteArray? {
        // readFully fills an array sized to the file length or throws; a missing file shows a
        // toast and returns the still-null array, while any other failure, including one while
        // closing, returns null.
        var randomAccessFile: RandomAccessFile? = null
        var fileByte: ByteArray? = null
        try {
            randomAccessFile = RandomAccessFile(filePath, "r")
            fileByte = ByteArray(randomAccessFile.length().toInt())
            randomAccessFile.readFully(fileByte)
        } catch (e: FileNotFoundException) {
            LogUtils.showMainThreadToast("未找到文件位置")
        } catch (e: Exception) {
            return null
        } finally {
            try {
                if (randomAccessFile != null)
                    randomAccessFile.close()
            } catch (e2: Exception) {
                return null
            }
        }
        return fileByte
    }

    /**
     * Truncates to whole KB, so 2,047 bytes gives 1; any exception gives 0.
     */
    fun getFileSizeKb(filePath: String): Long {
        val file = File(filePath)
        val fileKb: Long
        try {
            val fileSize = getFileSizeBytes(file)
            fileKb = fileSize / 1024
        } catch (e: Exception) {
            e.printStackTrace()
            return 0 / 1024
        }
        return fileKb
    }

    fun formatFileSize(size: Long): String {
        // Zero or negative sizes return "0" with no unit.
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        //size 是字节为单位
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        val size = size / 1024.0.pow(digitGroups.toDouble())
        // Keeps at most one decimal and groups thousands, e.g. "1,023" or "1.5".
        val decimalFormat = DecimalFormat("#,##0.#")
        return decimalFormat.format(size) + " " + units[digitGroups]
    }

    /**
     * Null counts as 0 and partial kilobytes are dropped.
     */
    fun getByteArraySizeKb(bytes: ByteArray?): Int {
        var sizeKb = 0
        if (bytes != null) {
            sizeKb = bytes.size / 1024
        }
        return sizeKb
    }

    fun readAllBytes(inputStream: InputStream): ByteArray? {
        // Reads to end of stream and then closes it, so the caller's stream is consumed and cannot
        // be reused.
        val bytes = inputStream.readBytes()
        inputStream.close()
        return bytes
    }

    fun readStreamToString(inputStream: InputStream): String {
        // Decodes with the platform default charset and, unlike readAllBytes, leaves the stream
        // open for the caller to close.
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length: Int = 0
        while ((inputStream.read(buffer).also { length = it }) != -1) {
            outputStream.write(buffer, 0, length);
        }

        return outputStream.toString();
    }

    fun getPathSizeKb(publicPath: String): Int {
        // File.length() is 0 for a missing file, so an unknown name gives 0.
        val filePath = StoragePaths.picturePath + "/" + publicPath
        val file = File(filePath)
        val fileSizeKb = file.length() / 1024
        return fileSizeKb.toInt()
    }

    fun readExifRotation(publicPath: String): Int {
        // An unreadable file or missing orientation tag falls back to "0", which maps to 360;
        // flipped orientations also give 360, and rotateBitmap treats 360 as no rotation.
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(publicPath)
        } catch (e: IOException) {
            LogUtils.logError("cannot read exif")
        }

        val sb: String
        if (exif != null) {
            // 读取图片中相机方向信息
            sb = exif.getAttribute(ExifInterface.TAG_ORIENTATION) ?: "0"
        } else {
            sb = "0"
        }
        LogUtils.logInfo(sb)
        val ori = Integer.parseInt(sb)
        val degree = when (ori) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 360
        }
        return degree
    }

    fun saveTempJpeg(bitmap: Bitmap): File {
        // Always the same name, so each call overwrites the last; the folder is not created and no
        // scan is broadcast, and the File is returned even if writing failed.
        val file = File(StoragePaths.picturePath + "/123.jpg")
        try {
            val fio = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fio)
            fio.flush()
            fio.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    fun saveToCameraDir(context: Context, bitmap: Bitmap): File {
        // Targets DCIM/Camera under the external storage root with a millisecond-based name; the
        // folder is not created here and the scan broadcast is sent only after a successful write.
        val storageDir = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera"
        val file = File(storageDir, File.separator + System.currentTimeMillis() + ".jpg")
        try {
            val fio = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fio)
            fio.flush()
            fio.close()
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }

    fun saveBitmapAndGetName(context: Context, bitmap: Bitmap): String {
        // Returns only the file name, which deleteMediaFile and getPathSizeKb resolve against the
        // same picture folder.
        ensureDirectory(context)
        val file = File(StoragePaths.picturePath + "/" + System.currentTimeMillis() + ".jpg")
        try {
            val fio = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fio)
            fio.flush()
            fio.close()
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file.name
    }

    fun saveImageBytes(context: Context, imageByte :ByteArray) :String {
        // decodeByteArray returns null for undecodable data, in which case nothing is saved and ""
        // is returned.
        var bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size) ?: return ""
        return saveBitmapAndGetName(context,bitmap)
    }

    fun getRealPathFromUri(contentUri: Uri?, context: Context): String? {
        // Null or file schemes return the URI path; the content scheme returns the DATA column of
        // the first row or null; any other scheme returns null.
        if (contentUri == null) {
            return null
        }
        var column_index = -1
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var path: String? = null
        var scheme = contentUri.scheme
        LogUtils.logDebug("scheme :: $scheme")
        if (null == scheme) {
            path = contentUri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            path = contentUri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            path = null
            val cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (column_index > -1) {
                        path = cursor.getString(column_index)
                    }
                }
                cursor.close()
            }
        }
        LogUtils.logDebug("文件路径 path: $path")
        return path
    }

    // 将输入流写入到本地
    fun saveResponseBody(b: ResponseBody?, fileName: String, context: Context): String {
        // Copies the body in 1 KB chunks to picturePath/fileName, overwriting any existing file,
        // and returns its absolute path, or "" for a null body or an IOException.
        LogUtils.logDebug("ResponseBody fileName" + fileName + "  ---body:::xx" + b)
        if (b == null) {
            LogUtils.logDebug("ResponseBody来的输入流为空~~ ")
            return ""
        }
        // The outer catch covers IOExceptions from ensureDirectory and from the close calls in the
        // inner finally.
        return try {
            ensureDirectory(context)

            val residFile = File(StoragePaths.picturePath + "/" + fileName)
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val bytes = ByteArray(1024)
                inputStream = b.byteStream() //获取流
                outputStream = FileOutputStream(residFile)
                while (true) {
                    val read = inputStream.read(bytes)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(bytes, 0, read)
                }

                outputStream.flush()
                scanMediaFile(residFile, context)
                residFile.absolutePath
            } catch (e: IOException) {
                LogUtils.logError("ResponseBody来的输入流为空~~ "+e.message)
                ""
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            LogUtils.logError("ResponseBody来的输入流为空~~ "+e.message)
            ""
        }
    }


}
