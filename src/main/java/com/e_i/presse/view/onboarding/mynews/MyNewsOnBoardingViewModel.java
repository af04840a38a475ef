/*
 * View model for the onboarding keyword screen whose only job is to pass the user's custom
 * ScreenLayout to ScreenLayoutRepository. The nested Factory takes that repository from
 * BaseApplication and injects it through the private constructor.
 */
package com.e_i.presse.view.onboarding.mynews;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.repository.ScreenLayoutRepository;

class MyNewsOnBoardingViewModel extends ViewModel {

    private final ScreenLayoutRepository screenLayoutRepository;

    public void setUserCustomPage(ScreenLayout customUserScreenLayout) {
        screenLayoutRepository.setUserCustomPage(customUserScreenLayout);
    }

    private MyNewsOnBoardingViewModel(ScreenLayoutRepository screenLayoutRepository) {
        this.screenLayoutRepository = screenLayoutRepository;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private ScreenLayoutRepository screenLayoutRepository;

        public Factory(@NonNull BaseApplication application) {
            this.screenLayoutRepository = application.getScreenLayoutRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Every call builds a new instance that shares the repository captured by the factory.
            return (T) new MyNewsOnBoardingViewModel(screenLayoutRepository);
        }
    }
}
