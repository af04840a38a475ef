/*
 * Runs the subscription screen: onCreateView binds the views and hides the content, then
 * onActivityCreated builds a view model from purchaseOrigin and observes its streams. Those
 * streams fill the screen with product details, drive the loading overlay, and react to purchase,
 * restoration, authentication and logout results. The subscribe button first asks the view model
 * to restore a previous purchase. In this file a new purchase is launched only when restoration
 * fails with return code -2; other outcomes open a dialog whose return code later decides the
 * navigation. Navigation itself is delegated to the Listener, and product taps come back from the
 * adapter through userHasClickedOnProduct.
 */
package com.e_i.presse.view.purchase

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.purchase.ProductTheme
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.core.view.DialogFragmentBase
import com.e_i.presse.extensions._setUnderlinedTextAfterText
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.common.MessageDialog
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.ImageLoadingUtils
import kotlin.jvm.JvmField

class InAppPurchaseFragment : FragmentBase<InAppPurchaseFragment.Listener>(), View.OnClickListener, InAppProductInformationAdapter.Listener {

    @JvmField
    var purchaseOrigin: String = ""

    /**
     * Navigation callbacks. The flag on the connection callback is true only from the logout
     * observer that follows the 413 dialog. It is false from the connection link and from the 412
     * dialog.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnConnectionButton(fromRestorationInAppProcess: Boolean)
        fun userHasSuccessfullyPurchased(fromInApp: Boolean)
    }

    private lateinit var mainView: View
    private lateinit var backButton: ImageView

    private lateinit var titleTextView: CustomTextView
    private lateinit var subtitleTextView: CustomTextView

    private lateinit var descriptionTextView: CustomTextView
    private lateinit var dateEndTextView: CustomTextView

    private lateinit var descriptionRecyclerView: RecyclerView

    private lateinit var promoteTextView: CustomTextView
    private lateinit var imageView: ImageView
    private lateinit var loadingView: View
    private lateinit var subscribeButton: CustomTextView
    private lateinit var connectionTextView: CustomTextView
    /**
     * Stays null until onActivityCreated runs. userHasClickedOnProduct dereferences it with !!, so
     * product taps must not arrive before then.
     */
    var viewModel: InAppPurchaseFragmentViewModel? = null
    private lateinit var adapter: InAppProductInformationAdapter
    /**
     * Sent once with the screen tag in onActivityCreated and then set to null, so any later run of
     * onActivityCreated tags the screen with null.
     */
    var trackingProperties: Map<String, String>? = emptyMap()

    override fun getFragmentLayout(): Int = R.layout.fragment_subscription_layout

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val factory = InAppPurchaseFragmentViewModel.Factory(BaseApplication.getApplication(), purchaseOrigin)
        viewModel = ViewModelProvider(
                this,
                factory
        ).get(InAppPurchaseFragmentViewModel::class.java)

        // Product information stream. Only a success fills the screen; an error clears the content
        // and leaves the screen, and any other state is ignored.
        viewModel?.inAppProductsInformation?.observe(viewLifecycleOwner) { resource ->
            resource?.let {
                if (it.isSuccess) {
                    it.data?.let { informationList ->
                        if (!informationList.products.isNullOrEmpty()) {

                            // Add all products from backend to cache
                            informationList.products.forEach {
                                // The cache is keyed by product id, so a duplicate id keeps the
                                // later product.
                                viewModel?.productList?.put(it.id, it)
                            }

                            // Use the first product flagged as selected
                            val firstProduct = informationList.products.firstOrNull { product ->
                                product.selected
                            }
                            // If no product is flagged as selected, the selection becomes null. If
                            // the product list is null or empty, this whole block is skipped and
                            // productId keeps its previous value.
                            val firstID = firstProduct?.id

                            viewModel?.productId = firstID
                            viewModel?.tagProductDisplay(firstID)
                        }

                        // The content was hidden in onCreateView and becomes visible only here,
                        // once the product information has succeeded.
                        mainView.findViewById<View>(R.id.nested_scrollview).visibility = View.VISIBLE
                        val imageUrl = informationList.image
                        if (!imageUrl.isNullOrEmpty()) {
                            imageView.visibility = View.VISIBLE
                            ImageLoadingUtils.loadImageFromUrl(imageView, informationList.image, ImageView.ScaleType.FIT_CENTER)
                        } else {
                            imageView.visibility = View.GONE
                        }
                        titleTextView.text = informationList.title
                        subtitleTextView.text = informationList.subtitle
                        // The success payload must carry a subtitle and a description list,
                        // because the !! operators here and on the loop below throw otherwise.
                        viewModel?.setProductSubtitle(informationList.subtitle!!)
                        val descriptionBuilder = StringBuilder()
                        // Each non-empty entry becomes a bulleted line. For example, "Press", ""
                        // and "Sport" give "• Press\n• Sport\n", with a trailing newline.
                        for (description in informationList.description!!) {
                            if (!description.isNullOrEmpty()) {
                                descriptionBuilder.append("• ").append(description).append("\n")
                            }
                        }
                        descriptionTextView.text = descriptionBuilder.toString()

                        // Without an end date a generic label is shown. Otherwise the date,
                        // formatted as a light UTC date, fills the format string from resources.
                        if (informationList.end == null) {
                            dateEndTextView.text = getString(R.string.inapp_label_end_light)
                        } else {
                            val format = getString(R.string.inapp_label_end)
                            val dateEnd = String.format(
                                    format,
                                    DateToStringUtils.getLightDateUtcFormat(informationList.end))
                            dateEndTextView.text = dateEnd
                        }

                        val promoteText = informationList.promoteText
                        if (promoteText.isNullOrEmpty()) {
                            promoteTextView.visibility = View.GONE
                        } else {
                            promoteTextView.visibility = View.VISIBLE
                            promoteTextView.text = informationList.promoteText
                        }

                        val seg1 = requireContext().resources.getString(R.string.common_action_haveaccount_seg1)
                        val seg2 = requireContext().resources.getString(R.string.common_action_haveaccount_seg2)
                        // The connection link text is assembled from two string resources through
                        // the extension function.
                        connectionTextView._setUnderlinedTextAfterText(seg1, seg2)

                        // The same theme colours this fragment's views and is passed to the
                        // adapter, so the product cells match the screen.
                        handleTheme(informationList.theme)

                        adapter.setTheme(informationList.theme)
                        adapter.setProductDescriptions(informationList.products)
                    }
                } else if (it.isError) {
                    // On error the content stays hidden and an alert is shown. The listener is
                    // then asked to leave at once, without waiting for the alert to be read.
                    mainView.findViewById<View>(R.id.nested_scrollview).visibility = View.GONE
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setMessage(getString(R.string.inapp_message_error))
                            .setTitle("Erreur")
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                    listener?.userHasClickedOnBackButton()
                }
            }
        }

        // Purchase stream. While loading, the overlay is shown. Every later state hides the
        // overlay and re-enables the subscribe button, which onClick had disabled.
        viewModel?.getInAppPurchase()?.observe(viewLifecycleOwner) { resource ->
            resource?.let {
                if (it.isLoading) {
                    loadingView.visibility = View.VISIBLE
                } else {
                    subscribeButton.isEnabled = true
                    loadingView.visibility = View.GONE
                    if (it.isSuccess) {
                        if (listener != null) {
                            // With no userValue the purchase is reported as a success from in-app.
                            // Otherwise the screen is simply closed.
                            if (viewModel?.userValue == null) {
                                listener?.userHasSuccessfullyPurchased(true)
                            } else {
                                listener?.userHasClickedOnBackButton()
                            }
                        }
                        val data = it.data
                        // Analytics are logged only when a price is present. A missing or empty
                        // order id is tagged as "".
                        if (data?.price != null) {
                            AppsFlyerAnalyticsHelper.logSuccessfulInAppPurchase(context, data.price)
                            val orderId = data.purchaseOrder?.orderId
                            viewModel?.tagSuccessfulPurchase(if (orderId.isNullOrEmpty()) "" else orderId)
                        }
                    } else if (it.isError) {
                        // The cast relies on every error resource being a ResourceError. An empty
                        // message falls back to the generic data error text.
                        var message = (it as ResourceError<*>).message

                        if (message.isEmpty()) {
                            message = getString(R.string.common_error_data)
                        }

                        // Both dialog callbacks are empty, so closing this dialog leaves the
                        // screen as it is.
                        val messageDialog = MessageDialog.newInstance(R.string.common_msg_info, message, R.string.common_action_ok,
                                object : MessageDialog.Listener {
                                    override fun userHasDismissedDialog(base: DialogFragmentBase<*>?) {
                                    }

                                    override fun userHasValidatedMessageDialog() {
                                    }
                                })
                        messageDialog.show(childFragmentManager, "error")
                    }
                }
            }
        }

        // Restoration stream, wrapped in an event. While the resource is loading, the event is
        // only peeked. Only a finished resource passes through getContentIfNotHandled, so the
        // result is acted on at most once.
        viewModel?.inAppPurchaseRestoration?.observe(viewLifecycleOwner) { event ->
            event?.let {
                val resource = it.peekContent()

                if (!resource.isLoading) {
                    it.getContentIfNotHandled()?.let {
                        if (resource.isSuccess && resource.data != null) {

                            // UC1: the restored purchase comes with an email and a password.
                            // UC2: otherwise.
                            val data = resource.data!!

                            // UC1 passes code 0 and UC2 passes code 1 to the dialog. Validating
                            // either one refreshes capabilities and leaves; the two differ only in
                            // their analytics tags.
                            if (!data.email.isNullOrEmpty() && !data.password.isNullOrEmpty()) {
                                showMessageDialog(R.string.inapp_message_dialog_already_subscribe_title_0,
                                        data.message, R.string.inapp_message_dialog_cta_0_label, null, 0)
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC1()
                            } else {
                                showMessageDialog(R.string.inapp_message_dialog_already_subscribe_title_0,
                                        data.message, R.string.inapp_message_dialog_cta_0_label, null, 1)
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC2()
                            }

                        } else if (resource.isError) {
                            val error = resource as ResourceError<*>
                            val message = error.message
                            val returnCode = error.returnCode

                            // The error return code picks the branch. -2 starts a real purchase;
                            // 412 and 413 open two-button dialogs whose dismissal leaves the
                            // screen; any other code shows an info dialog that carries that code.
                            when (returnCode) {
                                -2 -> {
                                    // The overlay and the disabled button set in onClick stay as
                                    // they are. The purchase observer hides the overlay and
                                    // re-enables the button once the purchase leaves the loading
                                    // state.
                                    viewModel?.launchInAppPurchase(activity, isUserAuthenticated())
                                }

                                412 -> {
                                    // UC3
                                    showMessageDialog(R.string.inapp_message_dialog_already_subscribe_title_1, message,
                                            R.string.inapp_message_dialog_cta_1_label,
                                            R.string.inapp_message_dialog_cta_2_label, error.returnCode)
                                    AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC3()
                                }

                                413 -> {
                                    // UC4
                                    showMessageDialog(R.string.inapp_message_dialog_already_subscribe_title_1, message,
                                            R.string.inapp_message_dialog_cta_3_label, R.string.inapp_message_dialog_cta_2_label, error.returnCode)
                                    AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationDisplayUC4()
                                }

                                else -> {
                                    showMessageDialog(R.string.common_msg_info,
                                            message, R.string.common_action_ok, null, returnCode)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only a true value closes the screen; false and null are ignored.
        viewModel?.hasUserAuthenticated()?.observe(viewLifecycleOwner) { authenticated ->
            if (authenticated != null) {
                if (authenticated) {
                    listener?.userHasClickedOnBackButton()
                }
            }
        }

        viewModel?.isUserAuthenticated()?.observe(viewLifecycleOwner) { isUserAuthenticated ->
            if (isUserAuthenticated != null) {
                // INVISIBLE, not GONE, keeps the link's space in the layout when the user is
                // signed in.
                connectionTextView.visibility = if (isUserAuthenticated) View.INVISIBLE else View.VISIBLE
            }
        }

        // Follows the logout started by validating the 413 dialog. Once the result is final and
        // not yet handled, it hides the overlay shown there and opens the connection flow with
        // true.
        viewModel?.logoutUser?.observe(viewLifecycleOwner) {
            it?.let {
                val resource = it.peekContent()
                if (resource.isFinal && it.getContentIfNotHandled() != null) {
                    loadingView.visibility = View.GONE
                    listener?.userHasClickedOnConnectionButton(true)
                }
            }
        }

        // Analytics tracking
        AnalyticsHelper.tagInAppPurchaseScreen(trackingProperties)
        // Cleared so the properties are reported only once.
        trackingProperties = null

        // AppsFlyer event
        AppsFlyerAnalyticsHelper.logProposedInAppPurchase(context)
    }

    /**
     * Click handler for the back button, the connection link and the subscribe button, all
     * registered in onCreateView.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_button -> listener?.userHasClickedOnBackButton()
            R.id.connection_button -> {
                listener?.let {
                    AnalyticsHelper.tagClickOnConnectionInInAppPurchase()
                    it.userHasClickedOnConnectionButton(false)
                }
            }

            // The subscribe button starts a restoration check, not a purchase. The overlay is
            // hidden by the purchase observer or by the dialog callbacks, but only the purchase
            // observer re-enables the button.
            R.id.subscribe_button -> if (viewModel != null) {
                subscribeButton.isEnabled = false
                loadingView.visibility = View.VISIBLE

                viewModel?.restoreInAppPurchase(isUserAuthenticated())
            }
        }
    }

    /**
     * Relies on the base class inflating getFragmentLayout; the !! assumes it returns a view.
     * Every lateinit view is bound here, before any observer can write to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        mainView = super.onCreateView(inflater, container, savedInstanceState)!!

        // Status bar handling
        val statusbarView = mainView.findViewById<View>(R.id.status_bar_view)
        // The spacer view is resized to the device status bar height.
        val layoutParams = statusbarView.layoutParams
        layoutParams.height = ViewUtils.getStatusBarHeight(mainView.context)
        statusbarView.layoutParams = layoutParams

        backButton = mainView.findViewById(R.id.back_button)
        backButton.setOnClickListener(this)

        imageView = mainView.findViewById(R.id.subscription_imageview)
        loadingView = mainView.findViewById(R.id.loading_view)

        descriptionTextView = mainView.findViewById(R.id.subscription_description_textview)
        descriptionRecyclerView = mainView.findViewById(R.id.subscription_products_listview)

        subtitleTextView = mainView.findViewById(R.id.subscription_subtitle_textview)
        titleTextView = mainView.findViewById(R.id.subscription_title_textview)
        promoteTextView = mainView.findViewById(R.id.promote_textview)
        dateEndTextView = mainView.findViewById(R.id.subscription_dateEnd_label)
        connectionTextView = mainView.findViewById(R.id.connection_button)
        connectionTextView.setOnClickListener(this)

        adapter = InAppProductInformationAdapter(this)
        // Nested scrolling is off because the list sits inside the nested scroll view. On tablets
        // the linear layout is replaced by a two-column grid.
        descriptionRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        descriptionRecyclerView.isNestedScrollingEnabled = false
        descriptionRecyclerView.adapter = adapter

        if (mainView.resources.getBoolean(R.bool.is_tablet)) {
            val productsLayoutManager = GridLayoutManager(context, 2)
            descriptionRecyclerView.layoutManager = productsLayoutManager
        }

        subscribeButton = mainView.findViewById(R.id.subscribe_button)

        // With the purchase feature off, the button is hidden and never gets a click listener.
        if (ApplicationData.isPurchaseFeatureActivated()) {
            subscribeButton.setOnClickListener(this)
        } else {
            subscribeButton.visibility = View.GONE
        }

        // Kept hidden until product information arrives successfully.
        mainView.findViewById<View>(R.id.nested_scrollview).visibility = View.GONE

        return mainView
    }

    /**
     * The click listeners are removed before the base class tears the view down.
     */
    override fun onDestroyView() {
        backButton.setOnClickListener(null)
        subscribeButton.setOnClickListener(null)
        connectionTextView.setOnClickListener(null)
        super.onDestroyView()
    }

    override fun shouldHideBottomNavigationBar(): Boolean {
        return true
    }

    override fun shouldStatusBarBeColorized() = false

    /**
     * Adapter callback. It updates the selected product and tags its display, in the same way as
     * the initial selection made when the product information loads.
     */
    override fun userHasClickedOnProduct(productId: String?) {
        viewModel!!.productId = productId
        viewModel!!.tagProductDisplay(productId)
    }

    /**
     * Colours the screen from the backend theme. The background and promote-background when
     * expressions have no else branch, so a new ProductTheme value needs a branch in each. For
     * example, WHITE_RED gives a white background, black main text, its own promote background and
     * white promote text.
     */
    private fun handleTheme(theme: ProductTheme) {

        val background = when (theme) {
            ProductTheme.RED -> R.color.purchase_theme_red_background
            ProductTheme.BLUE -> R.color.purchase_theme_blue_background
            ProductTheme.BLACK -> R.color.purchase_theme_black_background
            ProductTheme.GREEN -> R.color.purchase_theme_green_background
            ProductTheme.LUCK -> R.color.purchase_theme_luck_background
            ProductTheme.WINTER_SALES -> R.color.purchase_theme_wintersales_background
            ProductTheme.GIFT_CARD -> R.color.purchase_theme_giftcard_background
            ProductTheme.SUMMER -> R.color.purchase_theme_summer_background
            ProductTheme.BACK_TO_SCHOOL -> R.color.purchase_theme_backtoschool_background
            ProductTheme.FLASH_SALES -> R.color.purchase_theme_flashsales_background
            ProductTheme.CHRISTMAS -> R.color.purchase_theme_christmas_background
            ProductTheme.WHITE_RED, ProductTheme.WHITE_BLUE -> R.color.purchase_theme_white_background
        }
        mainView.setBackgroundColor(ContextCompat.getColor(requireContext(), background))

        // Only RED, BLUE and the two WHITE themes use black main text; every other theme uses
        // white.
        val textColor = when (theme) {
            ProductTheme.RED, ProductTheme.BLUE, ProductTheme.WHITE_RED, ProductTheme.WHITE_BLUE -> R.color.text_color_black
            else -> R.color.invariant_white
        }

        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        subtitleTextView.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        descriptionTextView.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        dateEndTextView.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        connectionTextView.setTextColor(ContextCompat.getColor(requireContext(), textColor))

        val promoteBackground = when (theme) {
            ProductTheme.RED -> R.color.purchase_theme_red_recommend_background
            ProductTheme.BLUE -> R.color.purchase_theme_blue_recommend_background
            ProductTheme.BLACK -> R.color.purchase_theme_black_recommend_background
            ProductTheme.GREEN -> R.color.purchase_theme_green_recommend_background
            ProductTheme.LUCK -> R.color.purchase_theme_luck_recommend_background
            ProductTheme.WINTER_SALES -> R.color.purchase_theme_wintersales_recommend_background
            ProductTheme.GIFT_CARD -> R.color.purchase_theme_giftcard_recommend_background
            ProductTheme.SUMMER -> R.color.purchase_theme_summer_recommend_background
            ProductTheme.BACK_TO_SCHOOL -> R.color.purchase_theme_backtoschool_recommend_background
            ProductTheme.FLASH_SALES -> R.color.purchase_theme_flashsales_recommend_background
            ProductTheme.CHRISTMAS -> R.color.purchase_theme_christmas_recommend_background
            ProductTheme.WHITE_RED -> R.color.purchase_theme_white_red_recommend_background
            ProductTheme.WHITE_BLUE -> R.color.purchase_theme_white_blue_recommend_background
        }
        promoteTextView.setBackgroundColor(ContextCompat.getColor(requireContext(), promoteBackground))

        // The promote text has its own rule: BLACK, LUCK, SUMMER and BACK_TO_SCHOOL get black, and
        // the rest get white.
        val promoteTextColor = when (theme) {
            ProductTheme.BLACK, ProductTheme.LUCK, ProductTheme.SUMMER, ProductTheme.BACK_TO_SCHOOL -> R.color.text_color_black
            else -> R.color.invariant_white
        }

        promoteTextView.setTextColor(ContextCompat.getColor(requireContext(), promoteTextColor))
    }

    /**
     * Opens the restoration dialog. returnCode is kept in the callbacks and selects the action: 0
     * is UC1, 1 is UC2, 412 is UC3, 413 is UC4, and any other code only closes the screen on
     * validation.
     */
    private fun showMessageDialog(titleId: Int, message: String?, positiveButtonLabelId: Int,
                                  negativeButtonLabelId: Int?, returnCode: Int) {
        val dialog = InAppPurchaseDialog().newInstance(
                titleId,
                message,
                positiveButtonLabelId,
                negativeButtonLabelId,
                object : InAppPurchaseDialog.Listener {
                    // Both callbacks hide the overlay. For codes other than 412 and 413,
                    // dismissing keeps the user on this screen.
                    override fun userHasDismissedDialog(base: DialogFragmentBase<*>?) {
                        loadingView.visibility = View.GONE

                        // Dismissing the UC3 or UC4 dialog leaves the in-app screen.
                        if (returnCode == 412 || returnCode == 413) {
                            listener?.userHasClickedOnBackButton()
                        }
                    }

                    override fun userHasValidatedMessageDialog() {
                        loadingView.visibility = View.GONE

                        // 0 and 1 refresh capabilities before leaving. 412 opens the connection
                        // flow. 413 starts a logout, and navigation waits for the logoutUser
                        // observer.
                        when (returnCode) {
                            0 -> {
                                viewModel?.refreshUserCapabilities()
                                listener?.userHasClickedOnBackButton()
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC1ValidateClick()

                            }
                            1 -> {
                                viewModel?.refreshUserCapabilities()
                                listener?.userHasClickedOnBackButton()
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC2ValidateClick()

                            }
                            412 -> {
                                listener?.userHasClickedOnConnectionButton(false)
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC3ValidateClick()

                            }

                            413 -> {
                                // The overlay comes back during the logout. The logoutUser
                                // observer hides it once the result is final.
                                loadingView.visibility = View.VISIBLE
                                viewModel?.logoutUser()
                                AnalyticsHelper.tagInAppMessageDialogPurchaseRestorationUC4ValidateClick()
                            }

                            else -> listener?.userHasClickedOnBackButton()
                        }
                    }
                })
        // The "restore_inapp" tag is used for every restoration dialog, whatever its return code.
        dialog.show(childFragmentManager, "restore_inapp")
    }
}
