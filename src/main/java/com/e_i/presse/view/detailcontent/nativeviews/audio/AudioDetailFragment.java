/*
 * Shows an audio content in the native detail list and hands a click on the header image to the
 * host as an audio to play. createViewModel builds the view model through its Factory from the
 * fragment's content, content list and user path. createAdapter gives the rows to an AudioAdapter
 * that gets this fragment as both listener and provider.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

/**
 * Native detail of an audio content: a click on the header opens the player.
 */
public class AudioDetailFragment extends NativeContentDetailFragment<AudioDetailFragment.Listener, AudioDetailFragmentViewModel> {

    public interface Listener extends NativeContentDetailFragment.Listener {
        void userHasClickedOnAudio(Audio audio);
    }

    @Override
    public AudioDetailFragmentViewModel createViewModel() {
        AudioDetailFragmentViewModel.Factory factory = new AudioDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        // ViewModelProvider is scoped to this fragment, so the factory runs only when no view
        // model of this class is held for it yet.
        return new ViewModelProvider(this, factory).get(AudioDetailFragmentViewModel.class);
    }

    @Override
    public NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper) {
        return new AudioAdapter(this, dfpAdLoaderHelper, taboolaLoaderHelper, this);
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        // Nothing happens unless a listener is attached and the loaded content is an Audio; any
        // other content type leaves the click unanswered.
        if (listener != null && viewModel != null && viewModel.getContent() instanceof Audio) {
            listener.userHasClickedOnAudio((Audio) viewModel.getContent());
        }
    }
}
