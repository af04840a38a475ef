package com.e_i.presse.businessmodel.newspaper

/**
 * An issue downloaded on the device: where its file and cover thumbnail are, and the file size.
 * shouldBeUpdated is set when a newer version of the issue exists than the one downloaded.
 */
abstract class DownloadedProductBase(edition: DatedEdition,
                                     val thumbnailPath: String?,
                                     @JvmField val filePath: String,
                                     val fileSize: Long)
    : DatedEdition(edition.edition, edition.publicationDate, edition.versionDate, edition.imageUrl,
                   edition.formatPdf, edition.formatMilibris, edition.universe) {

    @JvmField
    var shouldBeUpdated: Boolean = false

    companion object {
        private const val serialVersionUID = 2542093311702404384L
    }
}
