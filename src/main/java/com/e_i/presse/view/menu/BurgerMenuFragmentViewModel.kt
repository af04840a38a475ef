/*
 * Builds the burger menu's list of view items by merging several LiveData streams into one
 * MediatorLiveData: current user, the in-app promotion flag, folder fold state, front pages and
 * the selected front page. Most of these observers store their value in a field and call
 * handleMenuRefresh. That method subscribes to the main menu for the selected front page and turns
 * its blocks into header, separator, title, menu and footer rows through convertToViewItems. The
 * fields written by observers are read during conversion, so each rebuild uses whatever was stored
 * last. refreshMenu throttles reloads with an in-flight flag and a time window. Other public
 * methods handle logout, folder toggling, edition selection and analytics tags.
 */
package com.e_i.presse.view.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.menu.BlockDisplayType
import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.extensions._isInRange
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.MenuRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuBlockSeparatorItem
import com.e_i.presse.view.menu.viewitem.MenuBlockTitleItem
import com.e_i.presse.view.menu.viewitem.MenuDisplayLevel
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuEditionItem
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.util.Date

/**
 * The suppression covers the `as T` cast in Factory.create; the private constructor means
 * instances are only built through Factory.
 */
@Suppress("UNCHECKED_CAST")
class BurgerMenuFragmentViewModel private constructor(
    private val menuRepository: MenuRepository,
    private val userRepository: UserRepository,
    private val screenLayoutRepository: ScreenLayoutRepository,
    private val editorialEventRepository: EditorialEventRepository,
    private val userCapabilitiesHelper: UserCapabilitiesHelper,
) : ViewModel() {
    /**
     * CACHE_MINUTES is the window after a successful load during which refreshMenu does nothing.
     */
    companion object {
        // region Companion Members
        private const val CACHE_MINUTES = 10
        // endregion
    }

    // region Members
    private val currentUser: LiveData<User> = userRepository.getCurrentUser()
    /**
     * Owns every source subscription below and every main-menu subscription added by
     * handleMenuRefresh; the UI reads it through menu.
     */
    private val menuLiveData = MediatorLiveData<List<MenuItemBase>>()
    /**
     * Relays the resources from userRepository.logoutUser to the UI; sources are attached per
     * logoutUser call.
     */
    private val logoutLiveData = MediatorLiveData<ResourceBase<String>>()

    /**
     * Set true at the start of handleMenuRefresh and false only when a final resource arrives;
     * while true, refreshMenu returns at once.
     */
    private var isRefreshing = false
    /**
     * Written only on a final successful menu load; while null, refreshMenu never skips on the
     * time window.
     */
    private var lastRefresh: Date? = null
    /**
     * Maps folder key to folded flag; stays null until the storage state emits, and then every
     * folder counts as folded.
     */
    private var folderFoldedState: Map<String, Boolean>? = null
    /**
     * Only replaced by successful, non-empty results, so a failed or empty reload keeps the
     * previous list.
     */
    private var frontPages: List<FrontPageLayout>? = null
    private var selectedFrontPage: FrontPageLayout? = null
    /**
     * Holds the last MenuHighlightedFormats met while building blocks; tagMenu(FormatType) reads
     * its title and parent block.
     */
    private var highLightedMenu: MenuHighlightedFormats? = null
    /**
     * Starts true so the header can promote the purchase button before the helper emits anything.
     */
    private var shouldPromoteInAppButton = true
    // endregion

    // region Initialisers
    init {
        // Listen to user earliest changes
        menuLiveData.addSource(currentUser) {
            // Each user emission asks the helper to check capabilities, then rebuilds the menu so
            // header and footer show the new user.
            userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()

            handleMenuRefresh()
        }

        // Listen to in-app button promotion changes
        userCapabilitiesHelper.shouldPromoteInAppButton().let {
            // Null emissions are ignored, keeping the previous promotion flag and skipping the
            // rebuild.
            menuLiveData.addSource(it) { shouldPromote ->
                if (shouldPromote != null) {
                    shouldPromoteInAppButton = shouldPromote
                    handleMenuRefresh()
                }
            }
        }

        // Listen to folder state changes
        menuRepository.getMainMenuStorageState().let {
            // A null state is stored as is, which makes checkIfFolderIsFoldedOrUnFolded report
            // every folder as folded.
            menuLiveData.addSource(it) { state ->
                folderFoldedState = state

                handleMenuRefresh()
            }
        }

        // Listen to front pages changes
        screenLayoutRepository.getFrontPages().let {
            // This observer never rebuilds the menu; it only caches the list that
            // userHasSelectedEditionCode searches.
            menuLiveData.addSource(it) { frontPagesResource ->
                when {
                    // Failed, empty or null results return early, so frontPages keeps its last
                    // good value.
                    frontPagesResource.isSuccess() && !frontPagesResource.data.isNullOrEmpty() ->
                        frontPages = frontPagesResource.data
                    else -> return@addSource
                }
            }
        }

        // Listen to selected front page changes
        screenLayoutRepository.getSelectedFrontPage().let {
            // The field drives edition highlighting, while handleMenuRefresh fetches the menu with
            // getSelectedFrontPageValue from the repository.
            menuLiveData.addSource(it) { selectedFrontPage ->
                this.selectedFrontPage = selectedFrontPage

                handleMenuRefresh()
            }
        }
    }
    // endregion

    // region Members Helpers
    private fun checkIfFolderIsFoldedOrUnFolded(folder: MenuFolder): Boolean {
        // Defaults to folded whenever the map is null, lacks the key, or holds null for it.
        // Example: with {"a" to false}, folder "a" is unfolded and folder "b" folded.
        return when {
            folderFoldedState != null && folderFoldedState!!.containsKey(folder.key) ->
                folderFoldedState!![folder.key] ?: true

            else -> true
        }
    }

    /**
     * Inactive menus are dropped from the output rather than shown disabled.
     */
    private fun checkIfMenuIsActive(menu: MenuBase): Boolean {
        return Date()._isInRange(menu.startDate, menu.endDate)
    }

    /**
     * Nested folder kinds are skipped rather than flattened, so their content never appears inside
     * a folder.
     */
    private fun checkIfMenuIsAuthorizedInFolder(menu: MenuBase): Boolean {
        // Folders, edition folders and highlighted formats cannot be nested in a folder
        return menu !is MenuFolder && menu !is MenuEditionsFolder && menu !is MenuHighlightedFormats
    }

    /**
     * Only ALT maps to ALT; every other block display type renders as REGULAR.
     */
    private fun convertToMenuDisplayType(displayType: BlockDisplayType): MenuDisplayType {
        return when (displayType) {
            BlockDisplayType.ALT -> MenuDisplayType.ALT
            else -> MenuDisplayType.REGULAR
        }
    }

    /**
     * Returns an empty list for an inactive menu, so the caller's block simply gets no rows for
     * it. Folder children are built at SECOND level, and top-level menus at FIRST.
     */
    private fun convertToViewItems(menu: MenuBase, displayType: MenuDisplayType): List<MenuItemBase> {
        val subItemLevel = MenuDisplayLevel.SECOND

        val menuItems = mutableListOf<MenuItemBase>()

        if (!checkIfMenuIsActive(menu)) return menuItems

        when (menu) {
            is MenuFolder -> {
                val folderChildMenus = mutableListOf<MenuItem>()

                // Children of a disallowed kind or outside their date range are dropped silently
                // before layout is chosen.
                for (folderChildMenu in menu.subMenus) {
                    if (checkIfMenuIsAuthorizedInFolder(folderChildMenu) &&
                        checkIfMenuIsActive(folderChildMenu)
                    ) {
                        if (folderChildMenu is MenuPortal) {
                            val appEvent = editorialEventRepository.getEditorialEventsValueByKey(folderChildMenu.eventKey)

                            // The picto is assigned onto the menu object itself and becomes null
                            // when no event is found for the key.
                            folderChildMenu.picto = appEvent?.picto
                        }

                        folderChildMenus.add(MenuItem(folderChildMenu, displayType, subItemLevel))
                    }
                }

                // FOLD emits a header row followed by flat child rows only when unfolded. MATRIX
                // and every other display type wrap all children inside a single row.
                when (menu.displayType) {
                    FolderDisplayType.FOLD -> {
                        val isFolded = checkIfFolderIsFoldedOrUnFolded(menu)

                        menuItems.add(MenuFolderFoldItem(menu, displayType, isFolded))

                        if (!isFolded) menuItems.addAll(folderChildMenus)
                    }

                    FolderDisplayType.MATRIX ->
                        menuItems.add(MenuFolderMatrixItem(displayType = displayType, title = menu.title, menus = folderChildMenus))

                    else ->
                        menuItems.add(MenuFolderScrollItem(displayType = displayType, title = menu.title, menus = folderChildMenus))
                }
            }

            is MenuEditionsFolder -> {
                // The edition matching the selected front page's code is moved to the front.
                // Example: editions A, B, C with B selected become B, A, C.
                var selectedEdition: MenuEditionItem? = null
                val menuEditions: MutableList<MenuEditionItem> = mutableListOf()

                for (edition in menu.editions) {
                    // No edition is marked when no front page is selected.
                    val isSelected = selectedFrontPage != null && selectedFrontPage?.editionCode == edition.code
                    val menuEditionItem = MenuEditionItem(
                        title = edition.title,
                        subTitle = edition.subTitle,
                        image = edition.image,
                        code = edition.code,
                        isSelected = isSelected,
                        newspaper = edition,
                    )

                    menuEditions.add(menuEditionItem)

                    // If several editions share the selected code, all are marked, but only the
                    // last one is moved to the front.
                    if (isSelected) selectedEdition = menuEditionItem
                }

                if (selectedEdition != null) {
                    menuEditions.remove(selectedEdition)
                    menuEditions.add(0, selectedEdition)
                }

                menuItems.add(MenuEditionsFolderItem(displayType = displayType, title = menu.title, editions = menuEditions))
            }

            is MenuHighlightedFormats -> menuItems.add(MenuHighlightedFormatsItem(displayType = displayType))

            else -> {
                if (menu is MenuPortal) {
                    val appEvent = editorialEventRepository.getEditorialEventsValueByKey(menu.eventKey)
                    menu.picto = appEvent?.picto
                }

                menuItems.add(MenuItem(menu, displayType, MenuDisplayLevel.FIRST))
            }
        }

        return menuItems
    }

    /**
     * Each call attaches a new main-menu LiveData for the currently selected front page. Every
     * emission, not only the final one, rebuilds the whole list from scratch and replaces the
     * previous one.
     */
    private fun handleMenuRefresh() {
        isRefreshing = true

        // Connect to menu repository to refresh its content
        menuRepository.getMainMenu(screenLayoutRepository.getSelectedFrontPageValue()).also { liveData ->
            menuLiveData.addSource(liveData) { menuResource ->
                if (menuResource == null) return@addSource

                // Detaching on the final resource stops later repository emissions from
                // rebuilding. A failure leaves lastRefresh untouched, so the cache window does not
                // start.
                if (menuResource.isFinal()) {
                    menuLiveData.removeSource(liveData)

                    if (menuResource.isSuccess()) lastRefresh = Date()
                }

                val viewItems = mutableListOf<MenuItemBase>()

                // The purchase button is promoted only when both the global purchase feature and
                // the helper's flag are on.
                viewItems.add(MenuHeaderItem(
                    currentUser.value,
                    ApplicationData.isPurchaseFeatureActivated() && shouldPromoteInAppButton
                ))

                // Null data yields only the header and footer. A block with no menus adds neither
                // a separator nor a title.
                menuResource.data?.forEach { block ->
                    if (block.menus.isEmpty()) return@forEach
                    val displayType = convertToMenuDisplayType(block.displayType)

                    viewItems.add(MenuBlockSeparatorItem(displayType))

                    if (!block.title.isNullOrBlank())
                        viewItems.add(MenuBlockTitleItem(title = block.title, displayType = displayType))

                    val menuItems = mutableListOf<MenuItemBase>()
                    block.menus.forEach { menuBase ->
                        menuItems.addAll(convertToViewItems(menuBase, displayType))

                        if (menuBase is MenuHighlightedFormats) {
                            highLightedMenu = menuBase
                        }
                    }

                    // If every menu in a block is inactive, nothing is flagged, yet the separator
                    // and title were already added.
                    menuItems.firstOrNull()?.isFirstOfBlock = true

                    viewItems.addAll(menuItems)
                }

                viewItems.add(MenuFooterItem(currentUser.value))

                // postValue delivers on the main thread later, so quick successive emissions may
                // reach observers only as the last list.
                menuLiveData.postValue(viewItems)

                // If the source never sends a final resource, isRefreshing stays true and
                // refreshMenu keeps returning early.
                if (menuResource.isFinal()) isRefreshing = false
            }
        }
    }
    // endregion

    // region Accessors
    val menu: LiveData<List<MenuItemBase>>
        get() = menuLiveData

    val logout: LiveData<ResourceBase<String>>
        get() = logoutLiveData

    /**
     * Computed by the helper on every read, not cached.
     */
    val isEssential: Boolean get() = userCapabilitiesHelper.handleHasEssential()
    // endregion

    // region Methods
    fun logoutUser() {
        // Each resource is relayed as it comes; the source is detached once a final resource is
        // seen.
        userRepository.logoutUser().also { liveData ->
            logoutLiveData.addSource(liveData) { logoutResource ->
                if (logoutResource == null) return@addSource

                if (logoutResource.isFinal()) {
                    logoutLiveData.removeSource(liveData)
                }

                logoutLiveData.postValue(logoutResource)
            }
        }
    }

    /**
     * Skips while a load is in flight or within CACHE_MINUTES of the last success. Example: with a
     * success at minute 0, a call at minute 9 or 10 is skipped (<=), while minute 11 reloads.
     */
    fun refreshMenu() {
        if (isRefreshing) return

        if (lastRefresh != null && Date() <= lastRefresh!!._addMinutes(CACHE_MINUTES)) return

        handleMenuRefresh()
    }

    fun refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
    }

    /**
     * Only the six listed menu types send a tag; anything else is ignored.
     */
    fun tagMenu(menu: Any) {
        when (menu) {
            is MenuListContent -> AnalyticsHelper.Menu.tagMenuListContent(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )

            is MenuLastContent -> AnalyticsHelper.Menu.tagMenuLastContent(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )

            is MenuListByBlock -> AnalyticsHelper.Menu.tagMenuListByBlock(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )

            is MenuExternal -> AnalyticsHelper.Menu.tagMenuExternal(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )

            is MenuEdition -> AnalyticsHelper.Menu.tagMenuEdition(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )

            is MenuPortal -> AnalyticsHelper.Menu.tagMenuPortal(
                menu.tagInformation.name,
                menu.tagInformation.url,
                menu.tagInformation.parentBlockName,
                menu.tagInformation.parentFolderName,
            )
        }
    }

    /**
     * The item's folded flag is the state before the toggle, so folded true is tagged as an
     * unfold. The repository change comes back through the storage-state source, which rebuilds
     * the list.
     */
    fun userHasClickedOnMenuFolderFold(menu: MenuFolderFoldItem) {
        menuRepository.changeFolderState(menu.key)

        if (menu.folded) {
            AnalyticsHelper.Menu.tagMenuFolderUnfold(menu.title, menu.tagInformation.parentBlockName)
        } else {
            AnalyticsHelper.Menu.tagMenuFolderFold(menu.title, menu.tagInformation.parentBlockName)
        }
    }

    /**
     * Does nothing when the code is blank or no front pages have loaded yet. Picking the selected
     * edition again deselects it by falling back to the first default front page. Any other code
     * selects the first front page with that code. The analytics tag is sent even when no front
     * page matched.
     */
    fun userHasSelectedEditionCode(code: String) {
        if (frontPages != null && code.isNotBlank()) {
            if (selectedFrontPage?.editionCode == code) {
                for (frontPage in frontPages!!) {
                    if (frontPage.isDefaultFrontPage) {
                        screenLayoutRepository.setSelectedFrontPage(frontPage)
                        break
                    }
                }

                AnalyticsHelper.Menu.tagMenuEditionDeselection(code)
            } else {
                for (frontPage in frontPages!!) {
                    if (frontPage.editionCode == code) {
                        screenLayoutRepository.setSelectedFrontPage(frontPage)
                        break
                    }
                }

                AnalyticsHelper.Menu.tagMenuEditionSelection(code)
            }
        }
    }

    /**
     * Nothing is tagged until some block has contained a highlighted-formats menu. Each format
     * sends its label from string resources and its URL from ApplicationData.
     */
    fun tagMenu(highLightedFormat: FormatType) {
        highLightedMenu?.let {
            when (highLightedFormat) {
                FormatType.VIDEO -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_video),
                    ApplicationData.getFormatVideoKeywordRelativeUrl(),
                    it.tagInformation.parentBlockName,
                    it.title,
                )
                FormatType.PODCAST -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_podcast),
                    ApplicationData.getFormatPodcastKeywordRelativeUrl(),
                    it.tagInformation.parentBlockName,
                    it.title,
                )
                FormatType.GALLERY -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_gallery),
                    ApplicationData.getFormatImageKeywordRelativeUrl(),
                    it.tagInformation.parentBlockName,
                    it.title,
                )
                FormatType.DESINFOX -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_desinfox),
                    ApplicationData.getFormatDesinfoxKeywordRelativeUrl(),
                    it.tagInformation.parentBlockName,
                    it.title,
                )
                FormatType.LONG_FORMAT -> AnalyticsHelper.Menu.tagMenuHighlighted(
                    BaseApplication.getApplication().applicationContext.getString(R.string.media_label_longformat),
                    ApplicationData.getFormatLongFormatKeywordRelativeUrl(),
                    it.tagInformation.parentBlockName,
                    it.title,
                )
                else -> { /* Nothing to do */ }
            }
        }
    }
    // endregion

    // region Factories
    class Factory(private val application: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and this view model is always returned. Each `!!` throws if the
         * application has not provided that dependency.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val menuRepository = application.getMenuRepository()!!
            val userRepository = application.getUserRepository()!!
            val screenLayoutRepository = application.getScreenLayoutRepository()!!
            val editorialEventRepository = application.getEditorialEventRepository()!!
            val userCapabilitiesHelper = application.getUserCapabilitiesHelper()!!

            return BurgerMenuFragmentViewModel(
                menuRepository = menuRepository,
                userRepository = userRepository,
                screenLayoutRepository = screenLayoutRepository,
                editorialEventRepository = editorialEventRepository,
                userCapabilitiesHelper = userCapabilitiesHelper,
            ) as T
        }
    }
    // endregion
}
