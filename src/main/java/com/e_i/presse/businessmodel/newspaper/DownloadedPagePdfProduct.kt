package com.e_i.presse.businessmodel.newspaper

/**
 * A PDF issue downloaded page by page: filePath is the folder holding one file per page.
 */
class DownloadedPagePdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String, fileSize: Long)
    : DownloadedPdfProduct(edition, thumbnailPath, filePath, fileSize) {

    companion object {
        private const val serialVersionUID = 7839433556847923716L
    }
}
