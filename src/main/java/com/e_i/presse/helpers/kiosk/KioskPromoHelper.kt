/*
 * Keeps the kiosk promotion state in one shared object. Assigning the downloaded products, the
 * per-universe count configuration or the kiosk products rebuilds a KioskPromoData and posts it to
 * kioskPromoLiveData. Each rebuild takes the highlighted edition plus the first editions of each
 * configured universe. An edition that equals an entry of the downloaded list is wrapped as a
 * downloaded product, and display elements are derived that reflect a download in progress when
 * one is passed. getProduct reads back the last built data by list position.
 */
package com.e_i.presse.helpers.kiosk

import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.utils.StringUtils
import com.e_i.presse.extensions._getFirstXElements
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.kiosk.viewobjects.EditionElement

object KioskPromoHelper {

	val kioskPromoLiveData = MediatorLiveData<KioskPromoData>()

	var digitalEditionCode: String? = null
	var favoriteEditionCode: String? = null

	/**
	 * Each of these three setters calls updateData, so they can be assigned in any order; nothing
	 * is built until the configuration and products with a highlighted edition are both present.
	 */
	var downloadedProducts: List<DownloadedProductBase>? = null
		set(value) {
			field = value
			updateData()
		}

	var kioskPromoConfiguration: Map<String, Int>? = null
		set(value) {
			field = value
			updateData()
		}

	var kioskProducts: KioskProducts? = null
		set(value) {
			field = value
			updateData()
		}

	var data: KioskPromoData? = null
		private set

	@JvmField
	val POSITION = 11

	/**
	 * Position 0 is the highlighted edition and position n is additional index n - 1, so position
	 * 3 reads index 2; an out-of-range position or missing data gives null.
	 */
	fun getProduct(position: Int): DatedEdition? = if (position == 0) {
		data?.highlightedProduct
	} else {
		data?.additionalProducts?.getOrNull(position - 1)
	}

	fun updateData() {
		updateData(null)
	}

	/**
	 * Returns early without touching data or posting when the configuration, the products or the
	 * highlighted edition is missing; additional editions are appended in the configuration map's
	 * iteration order.
	 */
	fun updateData(downloadingProduct: DownloadProduct<*>?) {
		val configuration = kioskPromoConfiguration ?: return
		val products = kioskProducts ?: return
		val highlighted = products.highlightEdition ?: return
		val additionalProducts = mutableListOf<DatedEdition>()
		configuration.forEach { (universeCode, productsCount) ->
			products.universeMap.filter { universeCode == it.key.code }.values.firstOrNull()?.let {
				additionalProducts += it._getFirstXElements(productsCount)
			}
		}

		data = KioskPromoData(
			highlighted,
			additionalProducts,
			downloadingProduct,
			downloadedProducts
		).also {
			// postValue allows calls from any thread; if several rebuilds post before the main
			// thread runs, observers receive only the latest.
			kioskPromoLiveData.postValue(it)
		}
	}

	class KioskPromoData constructor(
		highlighted: DatedEdition,
		additional: List<DatedEdition>,
		downloadingProduct: DownloadProduct<*>?,
		private val downloadedProducts: List<DownloadedProductBase>?
	) {
		val highlightedProduct = getDownloadedEditionIfExist(highlighted)

		val additionalProducts = additional.map { edition ->
			getDownloadedEditionIfExist(edition)
		}

		val highlightedProductItem = getEditionElement(highlightedProduct, downloadingProduct)

		val additionalProductItems = additionalProducts.map { edition ->
			getEditionElement(edition, downloadingProduct)
		}

		/**
		 * Finds the edition in the downloaded list by equality through indexOf. A match builds a
		 * new downloaded object of the same concrete type around the given edition, with the
		 * stored thumbnail, file path and size, and with shouldBeUpdated cleared; any other case
		 * returns the edition unchanged.
		 */
		private fun getDownloadedEditionIfExist(edition: DatedEdition): DatedEdition {
			val productInList = downloadedProducts
				?.takeIf { it.isNotEmpty() }
				?.let {
					val indexOf = it.indexOf(edition)
					if (indexOf != -1) it[indexOf] else null
				}
			return when (productInList) {
				is DownloadedMilibrisProduct -> DownloadedMilibrisProduct(
					edition,
					productInList.thumbnailPath,
					productInList.filePath,
					productInList.fileSize
				).also {
					it.shouldBeUpdated = false
				}
				is DownloadedPdfProduct -> DownloadedPdfProduct(
					edition,
					productInList.thumbnailPath,
					productInList.filePath,
					productInList.fileSize
				).also {
					it.shouldBeUpdated = false
				}
				else -> edition
			}
		}

		private fun getEditionElement(edition: DatedEdition, downloadingProduct: DownloadProduct<*>?): EditionElement
			= getDownloadedEditionIfExist(edition).let { downloadableProduct ->
			var extendable = downloadableProduct
			var isDownloaded: Boolean
			var downloadStatus = DownloadProductStatus.ERROR
			var progress = 0.0f
			// A running download overrides the state only when its data equals this edition; it
			// then counts as downloaded only on SUCCESS. Otherwise the status stays ERROR,
			// progress stays 0 and downloaded means the lookup returned a DownloadedProductBase.
			if (downloadingProduct != null &&
					downloadingProduct.data != null &&
					downloadingProduct.data == edition
			) {
				isDownloaded = downloadingProduct.status == DownloadProductStatus.SUCCESS
				extendable = downloadingProduct.data
				downloadStatus = downloadingProduct.status
				progress = downloadingProduct.downloadPercentage
			} else {
				isDownloaded = (extendable is DownloadedProductBase)
			}
			// When a Milibris format exists, the viewing requirement is read from it; otherwise it
			// comes from the PDF format, and the last argument is true only without a Milibris
			// format.
			val hasMilibrisFormat = extendable.formatMilibris != null
			EditionElement(
				extendable.edition.code,
				extendable.edition.label,
				if (extendable is DownloadedProductBase && !StringUtils.isEmpty(extendable.thumbnailPath)) {
					ImageUtils.getFileImageUrl(extendable.thumbnailPath)
				} else {
					edition.imageUrl
				},
				isDownloaded,
				false,
				downloadStatus,
				progress,
				extendable.publicationDate,
				hasMilibrisFormat.let { if (it) extendable.formatMilibris else extendable.formatPdf }!!.isRequiresResourceToBeViewed,
				false,
				extendable.universe,
				!hasMilibrisFormat
			)
		}
	}
}
