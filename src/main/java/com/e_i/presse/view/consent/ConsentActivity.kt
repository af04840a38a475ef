/*
 * Shows the opt-out fragment in fragment_holder and, when the user validates, stores the opt-out
 * choice through ConsentActivityViewModel and closes. The back button closes without storing
 * anything.
 */
package com.e_i.presse.view.consent

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.ActivityBase

class ConsentActivity : ActivityBase(), RGPDOptOutFragment.Listener {

    var viewModel: ConsentActivityViewModel? = null

    override fun getActivityLayout(): Int {
        return R.layout.activity_on_boarding_layout
    }

    override fun setStatusBarBackgroundColor(shouldStatusBarBeColorized: Boolean) {
        //Not implemented
    }

    override fun handleDeepLink(deepLink: Uri?) {
        //Not implemented
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation, since a recreated activity gets its
        // fragment back from the saved state and would otherwise hold two.
        if(savedInstanceState == null) {
            addFragmentToViewId(RGPDOptOutFragment(), R.id.fragment_holder, "opt_out")
        }
        viewModel = ViewModelProvider(this, ConsentActivityViewModel.Factory(BaseApplication.getApplication())).get(ConsentActivityViewModel::class.java)
    }

    override fun userHasClickedOnValidateOptOutSettings(userIsOptOut: Boolean) {
        // With a null viewModel nothing is stored and the activity stays open.
        viewModel?.let {
            it.storeIfUserIsOptOut(userIsOptOut)
            finish()
        }
    }

    override fun userHasClickedOnBackButton() {
        finish()
    }

}
