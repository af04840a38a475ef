package com.e_i.presse.view.pso.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import com.e_i.presse.R
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters

/**
 * Search form of the leisure events: a category list, a location field suggesting the places
 * matching the typed text, and the search button.
 */
class PsoSearchFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: Listener? = null
    private var categories: List<Category> = emptyList()
    private var parameters = SearchParameters()
    private var selectedLocation: Location? = null

    private val categorySpinner: Spinner
    private val locationEditText: AutoCompleteTextView
    private val resetLocationButton: Button

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_pso_search_form, this, true)
        categorySpinner = findViewById(R.id.pso_search_category)
        locationEditText = findViewById(R.id.pso_search_location)
        resetLocationButton = findViewById(R.id.pso_search_location_reset)

        locationEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handleResetButtons()
                // Only the text typed by the user asks for places, not the text the form sets.
                if (locationEditText.hasFocus()) listener?.userHasSearchedLocation(s.toString())
            }
        })
        locationEditText.setOnItemClickListener { adapterView, _, position, _ ->
            selectedLocation = adapterView.getItemAtPosition(position) as? Location
        }
        resetLocationButton.setOnClickListener {
            selectedLocation = null
            locationEditText.text = null
        }
        findViewById<Button>(R.id.pso_search_button).setOnClickListener {
            listener?.userHasClickedOnSearch(currentParameters())
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setCategories(categories: List<Category>) {
        this.categories = categories
        categorySpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, categories)
        selectCategory(parameters.categoryKey)
    }

    fun setLocations(locations: List<Location>) {
        locationEditText.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, locations))
        if (locationEditText.hasFocus()) locationEditText.showDropDown()
    }

    /**
     * Shows the search that was made: its category and its place.
     */
    fun setParameters(searchParameters: SearchParameters) {
        parameters = searchParameters
        selectCategory(searchParameters.categoryKey)
        selectedLocation = searchParameters.locationKey?.let {
            Location(it, null, searchParameters.locationLabel ?: "")
        }
        if (locationEditText.text.toString() != (searchParameters.locationLabel ?: "")) {
            locationEditText.setText(searchParameters.locationLabel)
        }
        handleResetButtons()
    }

    /**
     * The location can be cleared only when one is typed.
     */
    fun handleResetButtons() {
        resetLocationButton.visibility = if (locationEditText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun selectCategory(categoryKey: String?) {
        val index = categories.indexOfFirst { it.id == (categoryKey ?: "") }
        if (index >= 0) categorySpinner.setSelection(index)
    }

    /**
     * The form's category and place, the rest of the last search kept. The first category (empty
     * id) stands for all categories; a place counts only while its name is still in the field.
     */
    private fun currentParameters(): SearchParameters {
        val categoryKey = (categorySpinner.selectedItem as? Category)?.id?.takeIf { it.isNotEmpty() }
        val location = selectedLocation?.takeIf { it.toString() == locationEditText.text.toString() }
        return SearchParameters(
            parameters.extended, categoryKey, location?.key, location?.label,
            parameters.startDate, parameters.endDate, parameters.text, parameters.pageSize
        )
    }

    interface Listener {
        fun userHasClickedOnSearch(searchParameter: SearchParameters)
        fun userHasSearchedLocation(searchedText: String)
    }
}
