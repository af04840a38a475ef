package com.e_i.presse.businessmodel.newspaper

/**
 * An issue downloaded for the miLibris reader; filePath is the reader's archive.
 */
class DownloadedMilibrisProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String, fileSize: Long)
    : DownloadedProductBase(edition, thumbnailPath, filePath, fileSize) {

    companion object {
        private const val serialVersionUID = -4354362933583346236L
    }
}
