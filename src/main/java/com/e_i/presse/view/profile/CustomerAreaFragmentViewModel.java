/*
 * Builds the customer-area menu list and tracks logout for the profile screen. On construction it
 * attaches the menu repository's LiveData to a MediatorLiveData. Each final, successful, non-empty
 * response is flattened into rows: every kept menu, then its matching submenus, then a separator.
 * Every non-null response, in any state, is also posted as a one-shot load-state event. logoutUser
 * relays the repository's logout states until the final one, and the nested Factory builds the
 * view model with the application's repositories.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.businessmodel.menu.WebMenuGroup;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;

import java.util.ArrayList;
import java.util.List;

public class CustomerAreaFragmentViewModel extends ViewModel {
    private static final String CUSTOMER_AREA_PATH = "/espace-client";
    private static final String NEWSLETTER_PATH = "/e-services/newsletter-alerte";
    private static final String LOGOUT_URL = "/e-services/Logout";
    private static final String CUSTOMER_AREA_HOME_URL = CUSTOMER_AREA_PATH + "/accueil";

    private WebMenuRepository webMenuRepository;
    private UserRepository userRepository;
    private MediatorLiveData<List<CustomerAreaItem>> menuListLiveData;
    private MediatorLiveData<ResourceBase> logoutLiveData;
    private MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;


    public CustomerAreaFragmentViewModel(WebMenuRepository webMenuRepository, UserRepository userRepository) {
        this.webMenuRepository = webMenuRepository;
        this.userRepository = userRepository;
        menuListLiveData = new MediatorLiveData<>();
        logoutLiveData = new MediatorLiveData<>();
        initialLoadStateLiveData = new MutableLiveData<>();
        loadMenu();
    }

    /**
     * True for any URL under the customer-area prefix, and for the newsletter and logout paths
     * only on an exact match. For example "/espace-client/commandes" passes, while
     * "/e-services/newsletter-alerte?x=1" fails. Empty or null URLs are always rejected.
     */
    private boolean isMenuOfCustomerArea(String menuUrl) {
        return !StringUtils.isEmpty(menuUrl) &&
                (
                        menuUrl.startsWith(CUSTOMER_AREA_PATH)
                                || menuUrl.equals(NEWSLETTER_PATH)
                                || menuUrl.equals(LOGOUT_URL)
                );
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public LiveData<ResourceBase> getLogout() {
        return logoutLiveData;
    }

    public MediatorLiveData<List<CustomerAreaItem>> getMenuListLiveData() {
        return menuListLiveData;
    }

    /**
     * Called once from the constructor. The source added here is never removed, so every later
     * emission rebuilds and replaces the whole list. MediatorLiveData only forwards source changes
     * while it has an active observer.
     */
    public void loadMenu() {
        LiveData<ResourceBase<List<WebMenuGroup>>> response = webMenuRepository.getMenuForCustomerArea();
        menuListLiveData.addSource(response, new Observer<ResourceBase<List<WebMenuGroup>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<WebMenuGroup>> response) {
                if (response != null) {
                    // A loading, failed or empty response leaves the previously posted list
                    // untouched. The load state below is still reported for it.
                    if (response.isFinal() && response.isSuccess() && !response.getData().isEmpty()) {
                        List<CustomerAreaItem> customerAreaItems = new ArrayList<>();
                        for (WebMenuGroup menuGroup : response.getData()) {
                            if (menuGroup != null) {
                                for (WebMenu menu : menuGroup.getMenuList()) {
                                    // A top-level menu is kept when its URL is empty or belongs to
                                    // the customer area, but the home page is dropped even though
                                    // it starts with the customer-area prefix. Submenus, by
                                    // contrast, need a non-empty matching URL.
                                    if (menu != null && !CUSTOMER_AREA_HOME_URL.equals(menu.getUrl())
                                            && (StringUtils.isEmpty(menu.getUrl()) || isMenuOfCustomerArea(menu.getUrl()))) {
                                        customerAreaItems.add(new CustomerAreaMenuItem(menu));
                                        if (!menu.getSubMenuList().isEmpty()) {
                                            for (WebMenu subMenu : menu.getSubMenuList()) {
                                                if (subMenu != null && isMenuOfCustomerArea(subMenu.getUrl())) {
                                                    customerAreaItems.add(new CustomerAreaSubMenuItem(subMenu));
                                                }
                                            }
                                        }
                                        // A separator follows each kept menu, including the last
                                        // one, so a non-empty list always ends with a separator.
                                        customerAreaItems.add(new SeparatorItem());
                                    }
                                }
                            }
                        }
                        menuListLiveData.postValue(customerAreaItems);
                    }

                    // Wrapped in an Event so that an observer can consume it once. It is posted
                    // for loading and failed states as well as for success.
                    initialLoadStateLiveData.postValue(new Event<ResourceBase>(response));
                }
            }
        });
    }

    /**
     * Each call adds a new repository source to the same mediator, so observers of getLogout see
     * the states of every logout attempt.
     */
    public void logoutUser() {
        LiveData<ResourceBase<String>> liveData = userRepository.logoutUser();
        logoutLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> response) {
                if (response != null) {
                    // Detaching on the final state stops any later emission from this source from
                    // reaching observers. The final response itself is still posted just below.
                    if (response.isFinal()) {
                        logoutLiveData.removeSource(liveData);
                    }
                    logoutLiveData.postValue(response);
                }
            }
        });
    }

    /**
     * Base row type used for list diffing. By default two rows never count as having the same
     * content, so the row is always redrawn.
     */
    public static class CustomerAreaItem {
        public boolean areContentTheSame(CustomerAreaItem newMenu) {
            return false;
        }
    }

    public static class SeparatorItem extends CustomerAreaItem {

        @Override
        public boolean areContentTheSame(CustomerAreaItem newMenu) {
            return true;
        }
    }

    public static class CustomerAreaMenuItem extends CustomerAreaItem {
        final WebMenu menu;

        public CustomerAreaMenuItem(WebMenu menu) {
            this.menu = menu;
        }

        @Override
        public boolean areContentTheSame(CustomerAreaItem newMenu) {
            if (newMenu instanceof CustomerAreaMenuItem) {
                CustomerAreaMenuItem newMenuItem = (CustomerAreaMenuItem) newMenu;
                // Title, URL, style and submenu list must all be equal. A CustomerAreaSubMenuItem
                // passes the instanceof check too, so a submenu row and a menu row with equal
                // fields compare as the same.
                return menu.getTitle().equals(newMenuItem.menu.getTitle()) &&
                        menu.getUrl().equals(newMenuItem.menu.getUrl()) &&
                        menu.getStyle().equals(newMenuItem.menu.getStyle()) &&
                        menu.getSubMenuList().equals(newMenuItem.menu.getSubMenuList());
            } else {
                // Any other row type falls back to the base rule and counts as different.
                return super.areContentTheSame(newMenu);
            }
        }
    }

    public static class CustomerAreaSubMenuItem extends CustomerAreaMenuItem {

        public CustomerAreaSubMenuItem(WebMenu menu) {
            super(menu);
        }

        @Override
        public boolean areContentTheSame(CustomerAreaItem newMenu) {
            return super.areContentTheSame(newMenu);
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final WebMenuRepository webMenuRepository;
        private final UserRepository userRepository;

        public Factory(@NonNull BaseApplication application) {
            webMenuRepository = application.getWebMenuRepository();
            userRepository = application.getUserRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns this view model; the cast is unchecked.
            return (T) new CustomerAreaFragmentViewModel(webMenuRepository, userRepository);
        }
    }
}
