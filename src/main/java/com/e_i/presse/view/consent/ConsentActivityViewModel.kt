/*
 * Forwards the consent screen's opt-out choice to the application's UserRepository. The
 * constructor is private, so instances come only from Factory, which takes the repository from
 * BaseApplication.
 */
package com.e_i.presse.view.consent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.repository.UserRepository

/**
 * Stores the audience opt-out chosen on the consent screen.
 */
class ConsentActivityViewModel private constructor(private val userRepository: UserRepository) : ViewModel() {

    fun storeIfUserIsOptOut(isOptOut: Boolean) {
        userRepository.storeIfUserIsOptOut(isOptOut)
    }

    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userRepository = baseApplication.userRepository

        /**
         * This ignores modelClass, so the cast holds only when this view model is the one
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ConsentActivityViewModel(userRepository) as T
        }
    }
}
