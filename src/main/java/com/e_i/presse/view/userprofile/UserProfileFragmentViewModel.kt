package com.e_i.presse.view.userprofile

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.user.profile.LogoutMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.businessmodel.user.profile.MenuBlock
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.UserProfileLayoutRepository
import com.e_i.presse.repository.UserRepository

class UserProfileFragmentViewModel private constructor(
	private val userProfileLayoutRepository: UserProfileLayoutRepository,
	private val userRepository: UserRepository,
	globalConfigurationRepository: GlobalConfigurationRepository
) : ViewModel()
{
	/**
	 * modelClass is not checked, so this factory always builds this view model.
	 */
	class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory()
	{
		private val userProfileLayoutRepository = baseApplication.userProfileLayoutRepository

		private val userRepository = baseApplication.userRepository

		private val globalConfigurationRepository = baseApplication.globalConfigurationRepository

		override fun<T : ViewModel> create(modelClass: Class<T>): T
		{
			@Suppress("UNCHECKED_CAST")
			return UserProfileFragmentViewModel(userProfileLayoutRepository, userRepository, globalConfigurationRepository) as T
		}
	}

	abstract class Item
	class MessageItem(val message: String, val index: Int) : Item()
	class TitleItem(val title: String) : Item()
	class MenuBlockTitleItem(val title: String, val subTitle: String?, val picto: MenuBlock.Picto?) : Item()
	open class MenuItem(val label: String, val blockIndex: Int, val index: Int, val radiusTop: Boolean, val radiusBottom: Boolean) : Item()
	class LogoutMenuItem(label: String, blockIndex: Int, index: Int, radiusTop: Boolean, radiusBottom: Boolean) : MenuItem(label, blockIndex, index, radiusTop, radiusBottom)
	class AppVersionItem : Item()

	private var userProfileLayout: UserProfileLayout? = null

	/**
	 * LiveData contenant la chaîne de caractères du titre de la toolbar.
	 */
	val toolbarTitleLiveData = MediatorLiveData<String>()

	/**
	 * LiveData contenant l'url du bouton d'aide.
	 */
	val helpButtonUrlLiveData = MediatorLiveData<String>()

	/**
	 * LiveData contenant la liste des items à afficher.
	 */
	val itemLiveData = MediatorLiveData<List<Item>>()

	/**
	 * LiveData contenant l'état initial.
	 */
	val initialStateLiveData = MediatorLiveData<Event<ResourceBase<*>>>()

	/**
	 * LiveData contenant l'état de la déconnexion.
	 */
	val logoutLiveData = MediatorLiveData<ResourceBase<String>>()

	init
	{
		val liveData = globalConfigurationRepository.getLiveData()

		// Only the first final configuration is used. Its data may be null, and then null is
		// posted as the URL.
		helpButtonUrlLiveData.addSource(liveData) {
			@Suppress("NAME_SHADOWING")
			if(it != null && it.isFinal)
			{
				helpButtonUrlLiveData.removeSource(liveData)

				helpButtonUrlLiveData.postValue(it.data?.customerAreaHelpUrl)
			}
		}
	}

	/**
	 * Construit la liste des items servant à afficher la vue pour le profil utilisateur à partir d'un [UserProfileLayout].
	 * @param userProfileLayout objet au partir duquel la liste des items est construite.
	 */
	private fun getItems(userProfileLayout: UserProfileLayout) : List<Item>
	{
		val items = mutableListOf<Item>()

		// Messages come first, and each keeps its index so that getMessageMenu and tagMessageClick
		// can find it again.
		userProfileLayout.messages?.forEachIndexed { index, message -> items.add(MessageItem(message.label, index)) }

		if(userProfileLayout.title.isNotBlank())
		{
			items.add(TitleItem(userProfileLayout.title))
		}

		// blockIndex and menuIndex are the positions in menuBlocks and menus, so
		// getMenu(blockIndex, index) finds the source menu again.
		userProfileLayout.menuBlocks.forEachIndexed { blockIndex, menuBlock ->
			menuBlock.title?.let { items.add(MenuBlockTitleItem(it, menuBlock.subTitle, menuBlock.picto)) }
			menuBlock.menus.forEachIndexed { menuIndex, menu ->
				if(menu is LogoutMenu)
				{
					// The first menu of a block rounds its top and the last rounds its bottom.
					// With 3 menus, index 0 gets radiusTop and index 2 gets radiusBottom. A single
					// menu gets both.
					items.add(LogoutMenuItem(menu.label, blockIndex, menuIndex, menuIndex == 0, menuIndex == menuBlock.menus.size - 1))
				}
				else
				{
					items.add(MenuItem(menu.label, blockIndex, menuIndex, menuIndex == 0, menuIndex == menuBlock.menus.size - 1))
				}
			}
		}

		// The version row is always last, even when the layout has no messages, title or blocks.
		items.add(AppVersionItem())

		return items
	}

	private fun tagMessageDisplay()
	{
		// Nothing is tagged without a tracking URL, and messages without a menu are never tagged.
		userProfileLayout?.trackingInformations?.url?.let { url ->
			userProfileLayout?.messages?.forEach {
				if(it.menu != null)
				{
					AnalyticsHelper.tagUserProfileMessageDisplay(url, it.pianoProperties)
				}
			}
		}
	}

	/**
	 * Récupère un [MenuBase] à partir de son index de block et son index à l'interieur de ce block.
	 * @param blockIndex index du block contenant le menu recherché.
	 * @param index index du menu à l'interieur de son block.
	 */
	fun getMenu(blockIndex: Int, index: Int) = userProfileLayout?.menuBlocks?.getOrNull(blockIndex)?.menus?.getOrNull(index)

	/**
	 * Récupère un [MenuBase] à partir de son index.
	 * @param index index du menu recherché.
	 */
	fun getMessageMenu(index: Int) = userProfileLayout?.messages?.getOrNull(index)?.menu

	/**
	 * Déconnecte l'utilisateur.
	 */
	fun logout()
	{
		val liveData = userRepository.logoutUser()

		// Each call adds its own source, which is removed once it becomes final. Null values are
		// not forwarded.
		logoutLiveData.addSource(liveData) {
			@Suppress("NAME_SHADOWING")
			if(it != null)
			{
				if(it.isFinal)
				{
					logoutLiveData.removeSource(liveData)
				}

				logoutLiveData.postValue(it)
			}
		}
	}

	/**
	 * Rafraîchi les données de la vue du profil de l'utilisateur.
	 */
	fun refresh()
	{
		val liveData = userProfileLayoutRepository.getLiveData()

		// Only final resources unsubscribe, so the next refresh call can attach the source again.
		// Every intermediate state still reaches initialStateLiveData.
		itemLiveData.addSource(liveData) { resource ->
			initialStateLiveData.postValue(Event(resource))

			if(resource.isFinal)
			{
				itemLiveData.removeSource(liveData)

				// A final resource without data produces a second event, ResourceNoData, after the
				// one for the resource itself.
				resource.data?.let {
					toolbarTitleLiveData.postValue(it.toolbarTitle)
					itemLiveData.postValue(getItems(it))

					// postValue delivers on the main thread later, so this field is set before
					// observers see the new items and call getMenu with their indices.
					userProfileLayout = it
				} ?: initialStateLiveData.postValue(Event(ResourceNoData<UserProfileLayout>()))
			}
		}
	}

	/**
	 * Tague l'analytics du clic sur un message de la vue du profil de l'utilisateur.
	 * @param index index du message sur lequel un clique est détecté.
	 */
	fun tagMessageClick(index: Int)
	{
		userProfileLayout?.trackingInformations?.url?.let { url ->
			userProfileLayout?.messages?.getOrNull(index)?.let {
				if(it.menu != null)
				{
					AnalyticsHelper.tagUserProfileMessageClick(url, it.pianoProperties)
				}
			}
		}
	}

	/**
	 * Tague l'analytics de la vue du profil de l'utilisateur.
	 */
	fun tagScreen()
	{
		userProfileLayout?.trackingInformations?.let {
			AnalyticsHelper.tagUserProfileScreen(it.url, it.pianoProperties)
		}

		tagMessageDisplay()
	}
}
