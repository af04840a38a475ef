package com.e_i.presse.businessmodel.newspaper

/**
 * A PDF issue downloaded as one file holding the whole paper.
 */
class DownloadedBookPdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String, fileSize: Long)
    : DownloadedPdfProduct(edition, thumbnailPath, filePath, fileSize) {

    companion object {
        private const val serialVersionUID = -3613998633978352693L
    }
}
