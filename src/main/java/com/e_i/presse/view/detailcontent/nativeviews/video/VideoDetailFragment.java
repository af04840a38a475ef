/*
 * Shows a video content in the native detail list and hands a click on the header image to the
 * host as a video to play. The view model comes from its Factory with the fragment's content,
 * content list and user path. The rows come from a VideoAdapter that gets this fragment as
 * listener and provider.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

/**
 * Native detail of a video content: a click on the header plays the video full screen.
 */
public class VideoDetailFragment extends NativeContentDetailFragment<VideoDetailFragment.Listener, VideoDetailFragmentViewModel> {

    public interface Listener extends NativeContentDetailFragment.Listener {
        void userHasClickedOnVideo(ContentBase content);
    }

    @Override
    public VideoDetailFragmentViewModel createViewModel() {
        VideoDetailFragmentViewModel.Factory factory = new VideoDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        return new ViewModelProvider(this, factory).get(VideoDetailFragmentViewModel.class);
    }

    @Override
    public NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper) {
        return new VideoAdapter(this, dfpAdLoaderHelper, taboolaLoaderHelper, this);
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        // Unlike the audio detail, any non-null content is passed on, whatever its type.
        if (listener != null && viewModel != null && viewModel.getContent() != null) {
            listener.userHasClickedOnVideo(viewModel.getContent());
        }
    }
}
