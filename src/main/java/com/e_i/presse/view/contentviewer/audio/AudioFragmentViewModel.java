package com.e_i.presse.view.contentviewer.audio;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.editorial.content.Audio;

/**
 * Holds the audio handed in through Factory, so the player finds it again after a configuration
 * change.
 */
class AudioFragmentViewModel extends ViewModel {

    private final MutableLiveData<Audio> audio = new MutableLiveData<>();

    public LiveData<Audio> getAudio() {
        return audio;
    }

    private AudioFragmentViewModel(Audio audio) {
        // A null audio is delivered too: the screen then closes.
        this.audio.setValue(audio);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Audio audio;

        public Factory(Audio audio) {
            this.audio = audio;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new AudioFragmentViewModel(audio);
        }
    }
}
