/*
 * Keeps the edition's relative URL base and derives the funerals and obituaries URLs from it on
 * every read; both are null when the base is null. The consent script comes from DidomiHelper as
 * LiveData. The private constructor means instances are made only through Factory, which
 * ViewModelProvider uses.
 */
package com.e_i.presse.view.libramemoria

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper

class LibraMemoriaFagmentViewModel private constructor(private val editionRelativeUrlBase: String?): ViewModel() {

    class Factory(private val editionRelativeUrlBase: String?) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this always builds this view model whatever class is
            // requested.
            return LibraMemoriaFagmentViewModel(editionRelativeUrlBase) as T
        }
    }

    val funeralsUrl: String? get() = editionRelativeUrlBase?.let {
        LibraMemoriaHelper.getFuneralsUrl(it)
    }

    val obituariesUrl: String? get() = editionRelativeUrlBase?.let {
        LibraMemoriaHelper.getObituariesUrl(it)
    }

    val consentJavaScriptLiveData: LiveData<String>? get() = DidomiHelper.getConsentJavaScriptLiveData()
}
