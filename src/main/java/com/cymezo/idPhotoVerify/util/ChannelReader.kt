/*
 * Reads the distribution channel name from the installed APK. It scans the APK's zip entries for a
 * name containing "META-INF/channel_" and returns the rest of that name. The first match is cached
 * in memory for later calls.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import java.io.IOException
import java.util.zip.ZipFile

private const val META_INF_CHANNEL_PREFIX = "META-INF/channel_"

object ChannelReader {

    private var channel: String? = null

    fun getDefaultChannel():String{
        return "zuimeiXiaomi"
    }

    /**
     * 读channel
     */
    fun getChannel(context: Context): String {

        // Only a non-empty cached value ends the call early, so an empty result leads to a fresh
        // APK scan on the next call.
        channel?.run {
            if (isNotEmpty() ) return channel!!
        }

        val sourceDir = context.applicationInfo.sourceDir
        val zipFile = try {
            ZipFile(sourceDir)
        } catch (e: IOException) {
            e.printStackTrace()
            // If the APK cannot be opened, the result is "" and nothing is cached.
            return ""
        }
        return try {
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val name = entry.name

                if (name.contains(META_INF_CHANNEL_PREFIX)) {
                    // For example, the entry "META-INF/channel_abc" gives "abc". The prefix is
                    // applied as a regex, but it holds no special characters outside a class.
                    channel = name.replaceFirst(META_INF_CHANNEL_PREFIX.toRegex(), "")
                    return channel as String
                }
            }
            ""

        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            // This runs even after the early return inside the loop, so the zip file is closed on
            // every path once it has been opened.
            try {
                zipFile.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
