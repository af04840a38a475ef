/*
 * Each edit of the search field, trimmed, replaces the previous repository search. The old
 * LiveData loses the shared observer before the new one is observed, so only the latest text fills
 * the list. The observer shows the towns returned. When there are none, it shows a message that
 * tells a network error from an empty result. A tap sends a town with several townships to the
 * listener and follows a lone township at once before going back; a town without townships does
 * nothing.
 */
package com.e_i.presse.view.election

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.businessmodel.ElectionTownList
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomToolbar

/**
 * Searches a town of the current election by name. A town with a single township is followed at
 * once and the screen closes; a town with several townships opens the choice of township.
 */
class ElectionTownSearchFragment : FragmentBase<ElectionTownSearchFragment.Listener>(), CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnTownWithMultipleTownShip(town: ElectionTown)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view does not
     * exist.
     */
    private var messageTextView: TextView? = null
    private var searchLiveData: LiveData<ResourceBase<ElectionTownList?>?>? = null

    private val adapter = ElectionListAdapter<ElectionTown>({ it.toStringWithNameFirst() }, null) { userHasClickedOnTown(it) }

    /**
     * A null resource, or one without data, counts as no town; null entries of the list are
     * dropped before display.
     */
    private val searchObserver = Observer<ResourceBase<ElectionTownList?>?> { resource ->
        val towns = resource?.data?.towns.orEmpty().filterNotNull()
        adapter.items = towns
        messageTextView?.visibility = if (towns.isEmpty()) View.VISIBLE else View.GONE
        // The text is chosen even while the message is hidden, so both the loading states and the
        // final state leave the right wording in place.
        messageTextView?.setText(if (resource is ResourceNetworkError) R.string.election_search_network_error else R.string.election_search_no_town)
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_election_town_search

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = view.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setLabelText(R.string.election_search_title)
        toolbar.setListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        messageTextView = view.findViewById(R.id.tv_message)
        view.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim().orEmpty())
            }
        })
        return view
    }

    private fun search(name: String) {
        // Detached first, so a slower answer to an earlier text can no longer overwrite the list
        // of the current one.
        searchLiveData?.removeObserver(searchObserver)
        searchLiveData = null
        val electionKey = currentElectionConfiguration()?.key
        // An empty text, for example after the field is cleared, shows neither list nor message
        // instead of sending a search; so does the lack of a current election.
        if (name.isEmpty() || electionKey == null) {
            adapter.items = emptyList()
            messageTextView?.visibility = View.GONE
            return
        }
        searchLiveData = BaseApplication.getApplication().electionRepository.getSearchedTowns(electionKey, name).also {
            // Observed under viewLifecycleOwner, so updates stop with the view even before
            // onDestroyView removes the observer.
            it.observe(viewLifecycleOwner, searchObserver)
        }
    }

    private fun userHasClickedOnTown(town: ElectionTown) {
        // For example, three townships open the township choice, one is followed under the town's
        // label, and zero is ignored.
        if (town.subTownList.size > 1) {
            listener?.userHasClickedOnTownWithMultipleTownShip(town)
        } else if (town.subTownList.size == 1) {
            followElectionSubTown(town.toStringWithNameFirst(), town.subTownList[0])
            listener?.userHasClickedOnBackButton()
        }
    }

    override fun onDestroyView() {
        searchLiveData?.removeObserver(searchObserver)
        searchLiveData = null
        messageTextView = null
        super.onDestroyView()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnToolbar() {}
}
