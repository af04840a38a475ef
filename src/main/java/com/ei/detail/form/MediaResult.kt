/*
 * Holds a file's bytes, name and media type in a Serializable form and turns them into a
 * RequestParameter for upload.
 */
package com.ei.detail.form

import android.util.Base64
import com.ei.utils.FileUtils
import com.ei.webservice.RequestParameter
import java.io.Serializable
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class MediaResult(
    val base64ImageData: ByteArray?,
    private val imageName: String?,
    mediaType: MediaType? = FileUtils.IMAGE_CONTENT_TYPE
) : Serializable {

    // okhttp's MediaType is not Serializable, so its text is kept and parsed back
    private val mediaTypeText: String? = mediaType?.toString()
    /**
     * Parsed again on each read; text that does not parse gives null.
     */
    val mediaType: MediaType? get() = mediaTypeText?.toMediaTypeOrNull()

    fun toRequestParameter(name: String): RequestParameter {
        return RequestParameter(name, mediaType, base64ImageData, imageName)
    }

    companion object {

        /**
         * Null gives null; otherwise the Base64 text is decoded (bad input makes Base64.decode
         * throw IllegalArgumentException), a random UUID becomes the name, and the default image
         * content type applies.
         */
        fun fromBase64String(base64Image: String?): MediaResult? {
            return if (base64Image == null) {
                null
            } else {
                MediaResult(
                    Base64.decode(base64Image, Base64.DEFAULT),
                    UUID.randomUUID().toString()
                )
            }
        }
    }
}
