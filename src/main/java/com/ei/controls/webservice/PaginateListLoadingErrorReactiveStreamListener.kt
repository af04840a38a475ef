/*
 * Splits stream results between the first page and later pages of a recycler list. When
 * shouldPaginate says an entry is not paginating, results go through the base handling. Otherwise
 * the adapter is switched into success or error mode, and errors go to a separate pagination
 * handler. Reaching the end of the list calls getNewItems at most once until a pagination result
 * other than loading arrives.
 */
package com.ei.controls.webservice

import androidx.recyclerview.widget.RecyclerView
import com.ei.adapters.EIRecyclerViewAdapter
import com.ei.adapters.items.RecyclerItem
import com.ei.controls.fragments.templates.listener.EIRecyclerListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import java.util.ArrayList

abstract class PaginateListLoadingErrorReactiveStreamListener(
		private val recyclerView: RecyclerView,
		errorHandler: ErrorHandler,
		private val paginationErrorHandler: ErrorHandler,
		loadingHandler: LoadingHandler,
		emptyStateHandler: EmptyStateHandler? = null
) : LoadingErrorReactiveStreamListener(errorHandler, loadingHandler, emptyStateHandler), EIRecyclerListener {

	abstract fun getNewItems()

	abstract fun shouldPaginate(streamEntry: ReactiveStreamEntry?): Boolean

	private var isPaginating = false

	/**
	 * The items argument is ignored, and shouldPaginate is asked with a null entry.
	 */
	override fun hasMoreItemsToDisplay(items: ArrayList<RecyclerItem>?) = shouldPaginate(null)
	override fun hasReachedEndOfList() {

		if (hasMoreItemsToDisplay(null) && !isPaginating) {
			isPaginating = true
			getNewItems()
		}
	}

	override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {

		if (shouldPaginate(streamEntry).not()) {
			super.onChanged(streamEntry, result)
			return
		}

		// Any result other than loading clears the flag, so the next end-of-list event can request
		// more items.
		isPaginating = result is ReactiveStreamLoading

		if (result is ReactiveStreamSuccess) onPaginationSuccess(streamEntry, result)
		else if (result is ReactiveStreamError && isPaginating.not()) onPaginationError(result)
	}

	open fun onPaginationError(error: ReactiveStreamError) {
		(recyclerView.adapter as? EIRecyclerViewAdapter)?.setPaginationOnErrorMode("")
		paginationErrorHandler.displayError(error)
	}

	open fun onPaginationSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess) {
		(recyclerView.adapter as? EIRecyclerViewAdapter)?.setPaginationOnSuccessMode()
		onSuccess(streamEntry, result)
	}
}
