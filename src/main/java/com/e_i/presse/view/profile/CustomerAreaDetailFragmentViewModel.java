/*
 * Holds the WebMenu for the customer-area web screen, derives the URL to load from it, and passes
 * through the shared consent-script LiveData. The nested Factory lets ViewModelProvider build it
 * with the menu as a constructor argument.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.utils.CustomerAreaUtils;

class CustomerAreaDetailFragmentViewModel extends ViewModel {

    private final WebMenu menu;

    public static class Factory implements ViewModelProvider.Factory {

        private final WebMenu menu;

        public Factory(WebMenu menu) {
            this.menu = menu;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClazz) {

            // The cast is unchecked: whichever class is requested, this factory builds this view
            // model.
            return (T) new CustomerAreaDetailFragmentViewModel(menu);
        }
    }

    public CustomerAreaDetailFragmentViewModel(WebMenu menu) {
        this.menu = menu;
    }

    public LiveData<String> getConsentJavaScriptLiveData() {

        return DidomiHelper.getConsentJavaScriptLiveData();
    }

    public WebMenu getMenu() {
        return menu;
    }
    /**
     * Returns an empty string when there is no menu or its URL is empty. Otherwise the URL is
     * converted to its app form by CustomerAreaUtils.
     */
    public String getUrl() {
        String url = "";

        if (menu != null) {
            url = menu.getUrl();

            if (!StringUtils.isEmpty(url)) {
                url = CustomerAreaUtils.getUrlOfCustomerAreaForApp(url);
            } else {
                url = "";
            }
        }

        return url;
    }
}
