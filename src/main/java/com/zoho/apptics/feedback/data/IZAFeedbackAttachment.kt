/*
 * Models feedback attachments as a sealed type with two kinds, video and image, each holding a
 * name, a size string and an optional thumbnail bitmap. Only image attachments can be saved to and
 * restored from a JSON string. The JSON holds the two URIs, the size and the name, but not the
 * thumbnail, so a restored image always starts with a null thumbnail.
 */
package com.zoho.apptics.feedback.data

import android.graphics.Bitmap
import android.net.Uri

import com.zoho.quartz.core.model.RecordingResult

import org.json.JSONException
import org.json.JSONObject

/**
 * Size and thumbnail are var so they can be changed after creation, while the name stays fixed.
 */
internal sealed class IZAFeedbackAttachment(
    val name: String,
    var size: String,
    var thumbnail: Bitmap?
) {

    /**
     * Being a data class, its equality and copy cover the recording result, name, size and
     * thumbnail bitmap.
     */
    data class VideoAttachment(
        val recordingResult: RecordingResult,
        private val videoName: String,
        private val videoSize: String,
        private val videoThumb: Bitmap?
    ) :
        IZAFeedbackAttachment(videoName, videoSize, videoThumb)

    /**
     * Keeps two URIs, uri and originalUri, and both are written to the JSON.
     */
    data class ImageAttachment(
        val uri: Uri,
        private val imageName: String,
        private var imageSize: String,
        private var imageThumb: Bitmap?,
        private val originalUri: Uri
    ) :
        IZAFeedbackAttachment(imageName, imageSize, imageThumb) {

        companion object {
            /**
             * Any malformed JSON or missing key makes this return null rather than throw, because
             * every Throwable is caught.
             */
            fun fromJsonString(jsonString: String): ImageAttachment? {
                return try {
                    val jsonObject = JSONObject(jsonString)
                    val uri = Uri.parse(jsonObject.getString("uri"))
                    val originalUri = Uri.parse(jsonObject.getString("originalUri"))
                    val imageSize = jsonObject.getString("imageSize")
                    val imageName = jsonObject.getString("imageName")
                    ImageAttachment(
                        uri = uri,
                        originalUri = originalUri,
                        imageSize = imageSize,
                        imageName = imageName,
                        imageThumb = null
                    )
                } catch (e: Throwable) {
                    null
                }
            }
        }

        @Throws(JSONException::class)
        fun toJsonString(): String {
            val jsonObject = JSONObject()
            jsonObject.put("uri", uri.toString())
            jsonObject.put("originalUri", originalUri.toString())
            jsonObject.put("imageSize", imageSize)
            jsonObject.put("imageName", imageName)
            return jsonObject.toString()
        }


    }

}
