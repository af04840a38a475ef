/*
 * Supplies entity content lists with a ViewModel built from the entity and tracking properties set
 * on the fragment, and sends the user back when no entity label is available. Both properties are
 * read only when createViewModel runs, so they must be assigned before then; link clicks go
 * straight to the listener.
 */
package com.e_i.presse.view.contentlist.entity

import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.contentlist.ContentListFragmentBase

/**
 * Base fragment displaying the list of contents related to an entity.
 */
abstract class ContentListByEntityFragment : ContentListFragmentBase<ContentListByEntityFragmentViewModel>() {

    var entity : Entity? = null
    var trackingProperties : Map<String, String>? = emptyMap()

    /***************************************/
    /** FRAGMENT LIFECYCLE MANAGEMENT BIS **/
    /***************************************/

    override fun createViewModel() : ContentListByEntityFragmentViewModel {
        val application = BaseApplication.getApplication()
        val entity = entity
        val trackingProperties = trackingProperties
        val viewModelFactory = ContentListByEntityFragmentViewModel.Factory(application, entity, trackingProperties)
        // ViewModelProvider reuses a ViewModel already held for this fragment, in which case the
        // factory, and any newer entity or tracking values, are not used.
        return ViewModelProvider(this, viewModelFactory).get(ContentListByEntityFragmentViewModel::class.java)
    }

    override fun addPagedListCallback(pagedList: PagedList<ItemBase>) {
        // Nothing to do for entity lists
    }

    override fun checkIfUserShouldBeSentBack() {
        // A null view model, null entity, null label and empty label all count as missing.
        if(viewModel?.entity?.label.isNullOrEmpty()) {
            listener?.userHasClickedOnBackButton()
        }
    }

    override fun tagContentOpening(content: ContentLight) {
    }

    override fun userHasClickedOnLink(url: String?) {
        listener?.userHasClickedOnLink(url)
    }
}
