/*
 * Sends app content to WeChat in four forms: a fixed web link, an image, a web link with
 * caller-given title, description and thumbnail, and a mini-program card. Each form builds a media
 * object, wraps it in a WXMediaMessage, and hands a SendMessageToWX.Req carrying a transaction tag
 * and scene to sendReq. When no image or thumbnail bytes are supplied, the logo resource is
 * decoded, scaled to 100×100 and converted with ImageFileUtils.bitmapToBytes. Image and
 * thumbed-webpage sharing first check that WeChat is installed and, for scene 0, that its support
 * level is high enough. If either check fails they show a toast and send nothing.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.Toast
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * Builds and sends WeChat share requests; every path reads the shared API handle from
 * IDApplication.wxApi.
 */
object WxShareHelper {

    /**
     * Appends the current time in milliseconds to the prefix, e.g. "img" at 12345 ms gives
     * "img12345", and an empty prefix gives just "12345". Two calls with the same prefix in the
     * same millisecond return the same tag.
     */
    private fun makeUniqueTag(prefix: String): String {// 唯一标识
        return if (TextUtils.isEmpty(prefix)) {
            System.currentTimeMillis().toString()
        } else {
            prefix + System.currentTimeMillis().toString()
        }
    }

    fun shareWebpage(context: Context, scene: Int) {
        // Without WeChat installed, this falls back to the system chooser and puts the link in the
        // text extra, so the user can still share through another app.
        if (!IDApplication.wxApi.isWXAppInstalled) {//如果没有安装微信
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, "http://www.sample-host.example/activity/index.html")
            share.type = "text/html"
            context.startActivity(Intent.createChooser(share, "分享应用"))
        } else {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = "http://www.sample-host.example/activity/index.html"
            val msg = WXMediaMessage(webpage)
            msg.title = "最美证件照制作"
            msg.description = "自带美颜的智能证件照拍摄软件，涵盖海量证件照需求场景"
            val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
            // The scaled copy is made from the full-size logo, so the source is recycled only
            // after the copy exists.
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
            bmp.recycle()
            msg.thumbData = ImageFileUtils.bitmapToBytes(thumbBmp, 1, 100)
            val req = SendMessageToWX.Req()
            // This path uses the fixed tag "webpage", while the other share methods add a
            // timestamp through makeUniqueTag.
            req.transaction = "webpage"
            req.message = msg
            req.scene = scene
            IDApplication.wxApi.sendReq(req)
        }
    }

    fun shareImage(context: Context, scene: Int, title: String, description: String, bytes: ByteArray?, shareTimelineCode: String) {
        if (IDApplication.wxApi.isWXAppInstalled) {
            // For scene 0, an installed WeChat whose getWXAppSupportAPI value is below this
            // constant gets a toast, and the method returns before any request is built. Other
            // scenes skip this check.
            if (scene == 0 && IDApplication.wxApi.getWXAppSupportAPI() < 0x21020001) {
                Toast.makeText(context, "当前微信版本较低", Toast.LENGTH_SHORT).show()
                return
            }
            // When bytes is null, the logo itself, scaled to 100×100, is sent as the image. Here
            // bitmapToBytes gets 0 as its second argument, whereas the thumbnail paths pass 1.
            val img = WXImageObject(bytes ?: run{
                val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                bmp.recycle()
                ImageFileUtils.bitmapToBytes(thumbBmp, 0, 100)
            })

            val msg = WXMediaMessage()
            msg.mediaObject = img

            val req = SendMessageToWX.Req()
            req.transaction = makeUniqueTag("img")
            req.message = msg
            req.scene = scene
            IDApplication.wxApi.sendReq(req)
        } else {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    fun shareWebpageWithThumb(context: Context, scene: Int, title: String, description: String, thumbBytes: ByteArray?, shareTimelineCode: String) {
        if (IDApplication.wxApi.isWXAppInstalled) {
            if (scene == 0 && IDApplication.wxApi.getWXAppSupportAPI() < 0x21020001) {
                Toast.makeText(context, "当前微信版本较低", Toast.LENGTH_SHORT).show()
                return
            }
            val webpage = WXWebpageObject()
            webpage.webpageUrl = "http://www.sample-host.example/activity/index.html"

            val msg = WXMediaMessage()
            msg.mediaObject = webpage
            msg.title = title
            msg.description = description


            // The run on thumbBytes returns Unit, which is non-null, so the elvis branch runs only
            // when thumbBytes is null. Caller bytes are used exactly as given.
            thumbBytes?.run { msg.thumbData = this } ?: run {
                val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                bmp.recycle()
                msg.thumbData = ImageFileUtils.bitmapToBytes(thumbBmp, 1, 100)
            }

            val req = SendMessageToWX.Req()
            req.transaction = makeUniqueTag("webpage")
            req.message = msg
            req.scene = scene
            IDApplication.wxApi.sendReq(req)
        } else {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    fun shareMiniProgram(context: Context, title: String, description: String, thumbBytes: ByteArray?, shareTimelineCode: String) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://www.sample-host.example/activity/index.html" // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0 // 正式版
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID" // 小程序原始id
        // shareTimelineCode is appended as is, e.g. "abc" gives
        // /pages/index/index?ShareTimelineCode=abc.
        miniProgramObj.path = "/pages/index/index?ShareTimelineCode=" + shareTimelineCode //小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title// 小程序消息title
        msg.description = description // 小程序消息desc

        thumbBytes?.run { msg.thumbData = this } ?: run {
            val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
            bmp.recycle()
            msg.thumbData = ImageFileUtils.bitmapToBytes(thumbBmp, 1, 100)
        }

        val req = SendMessageToWX.Req()
        req.transaction = makeUniqueTag("miniProgram")
        req.message = msg
        // Unlike the other share methods, this one takes no scene argument and always targets
        // WXSceneSession.
        req.scene = SendMessageToWX.Req.WXSceneSession
        IDApplication.wxApi.sendReq(req)
    }
}
