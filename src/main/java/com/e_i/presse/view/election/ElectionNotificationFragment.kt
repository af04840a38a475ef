/*
 * Shows the followed towns from the election repository in a list whose rows carry a remove
 * action, with an empty message when there are none. The list follows the repository's LiveData
 * for the view's lifetime, while the screen analytics tag is sent once with the subscription keys
 * known at that moment. Adding a town and going back are passed to the listener.
 */
package com.e_i.presse.view.election

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomToolbar

/**
 * Election-result alerts: the towns followed, each of which can be removed, and a button to add one.
 */
class ElectionNotificationFragment : FragmentBase<ElectionNotificationFragment.Listener>(), CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnAddNewTown()
    }

    private var emptyTextView: TextView? = null

    /**
     * Lazy, so getString runs only when the fragment is attached; the adapter then outlives view
     * recreations.
     */
    private val adapter by lazy {
        ElectionListAdapter<ElectionSubscription>({ it.name }, getString(R.string.election_remove_town)) { unfollowElectionSubscription(it) }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_election_notification

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = view.findViewById<CustomToolbar>(R.id.toolbar)
        // The configured settings title wins, falling back to the resource string when there is no
        // configuration or title.
        toolbar.setLabelText(currentElectionConfiguration()?.settingsTitle ?: getString(R.string.election_settings_title))
        toolbar.setListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        emptyTextView = view.findViewById(R.id.tv_empty)
        view.findViewById<View>(R.id.add_town_button).setOnClickListener { listener?.userHasClickedOnAddNewTown() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list is shown as empty, which also shows the empty text.
        BaseApplication.getApplication().electionRepository.getSubscriptionList().observe(viewLifecycleOwner) { subscriptions ->
            adapter.items = subscriptions.orEmpty()
            emptyTextView?.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        }
        // Keys are joined with commas, e.g. keys a and b give "a,b"; with no list yet, null is
        // passed.
        AnalyticsHelper.tagElectionSettingsScreen(BaseApplication.getApplication().electionRepository
                .getSubscriptionListValue()?.joinToString(",") { it.key })
    }

    override fun onDestroyView() {
        emptyTextView = null
        super.onDestroyView()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnToolbar() {}
}
