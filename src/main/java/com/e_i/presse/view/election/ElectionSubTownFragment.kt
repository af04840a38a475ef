/*
 * Lists the townships of electionTown by name. A tap follows that township under its own name
 * through followElectionSubTown, then asks the listener to go back. The toolbar shows the town
 * with its name first. The current election's township description sits above the list.
 */
package com.e_i.presse.view.election

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionSubTown
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomToolbar

/**
 * The townships of a town: the one chosen is followed and the screen closes.
 */
class ElectionSubTownFragment : FragmentBase<FragmentBaseListener>(), CustomToolbar.Listener {

    /**
     * Read only in onCreateView, so it must be set before the view is created; null gives an empty
     * title and an empty list.
     */
    @JvmField
    var electionTown: ElectionTown? = null

    /**
     * The township's own name becomes the subscription's name. For a town with a single township,
     * the town search uses the town's label instead.
     */
    private val adapter = ElectionListAdapter<ElectionSubTown>({ it.name }, null) {
        followElectionSubTown(it.name, it)
        listener?.userHasClickedOnBackButton()
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_election_sub_town

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = view.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setLabelText(electionTown?.toStringWithNameFirst().orEmpty())
        toolbar.setListener(this)
        val descriptionTextView = view.findViewById<TextView>(R.id.tv_description)
        val description = currentElectionConfiguration()?.subTownDescription
        descriptionTextView.text = description
        // Hidden rather than left as an empty line when the election has no description or no
        // election is current.
        descriptionTextView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.items = electionTown?.subTownList.orEmpty()
        return view
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnToolbar() {}
}
