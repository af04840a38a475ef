/*
 * Exposes the stored opt-out choice to the opt-out fragment as LiveData. Factory supplies the
 * application's UserRepository, which the private constructor needs.
 */
package com.e_i.presse.view.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.repository.UserRepository

/**
 * Gives the opt-out choice stored so far, read when the screen opens.
 */
class RGPDOptOutFragmentViewModel private constructor(userRepository: UserRepository) : ViewModel() {

    /**
     * This is read once, when the view model is built, and nothing in this class sets it again. It
     * may be null, as its type allows.
     */
    val isUserOptOut: LiveData<Boolean?> = MutableLiveData(userRepository.checkIfUserIsOptOut())

    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userRepository = baseApplication.userRepository

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RGPDOptOutFragmentViewModel(userRepository) as T
        }
    }
}
