/*
 * Entity content list layout that has its own back button, which forwards clicks to the listener.
 */
package com.e_i.presse.view.contentlist.entity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R

class ContentListByEntityWithDataFragment : ContentListByEntityFragment() {
    /*************/
    /** WIDGETS **/
    /*************/

    private var backButton: ImageView? = null

    override fun getFragmentLayout() = R.layout.fragment_content_list_by_entity_with_data

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.let { view ->
            backButton = view.findViewById(R.id.entity_back_button)
            backButton?.setOnClickListener { listener?.userHasClickedOnBackButton() }
        }

        return view
    }

    override fun onDestroyView() {
        // Dropping the reference before super lets the destroyed view be released while the
        // fragment lives on.
        backButton = null
        super.onDestroyView()
    }

    /**
     * This variant leaves the status bar state unchanged.
     */
    override fun shouldFragmentChangeStatusBarState() = false
}
