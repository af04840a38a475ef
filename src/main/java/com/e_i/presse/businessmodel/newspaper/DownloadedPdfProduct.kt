package com.e_i.presse.businessmodel.newspaper

/**
 * An issue downloaded as PDF, opened by the PDF reader.
 */
open class DownloadedPdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String, fileSize: Long)
    : DownloadedProductBase(edition, thumbnailPath, filePath, fileSize) {

    companion object {
        private const val serialVersionUID = -5799063335526897095L
    }
}
