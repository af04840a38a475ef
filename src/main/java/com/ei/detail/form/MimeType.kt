package com.ei.detail.form

/**
 * A kind of file the picker accepts, as the MIME type pattern given to the document picker.
 */
enum class MimeType(val value: String) {
    IMAGE("image/*")
}
