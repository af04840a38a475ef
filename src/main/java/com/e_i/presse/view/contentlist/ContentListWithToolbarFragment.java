/*
 * Shows a content list under a custom toolbar that displays the menu title with an optional
 * pictogram. Its right button adds or removes the menu's keyword as a block in the view model's
 * selected screen layout. The title and pictogram URL come from the view model; when the menu
 * yields no title, the fragment waits for the title LiveData instead. Every redraw goes through
 * setToolBarTitle. The right button's icon follows the selected layout: changeIcon runs on each
 * layout change and looks for a keyword block matching the menu keyword. The public fields menu,
 * withFolder and trackingProperties are handed to the view model factory in createViewModel, so
 * they need to be set before that call.
 */
package com.e_i.presse.view.contentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.editorialevent.SkinHelper;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.utils.MenuUtils;
import com.ei.EIApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentListWithToolbarFragment extends ContentListFragmentBase<ContentListWithToolbarFragmentViewModel> implements CustomToolbar.Listener {
    public MenuBase menu;
    /**
     * Defaults to true and is only read when the view model factory is built.
     */
    public boolean withFolder = true;
    public HashMap<String, String> trackingProperties;

    private CustomToolbar toolbar;
    private CustomTextView starExplanationTextView;

    /**
     * Cached title; setToolBarTitle draws nothing while it is empty.
     */
    private String toolBarTitle;
    /**
     * Pictogram URL from the view model; it is only drawn when the view model also has an
     * editorial event key.
     */
    private String toolBarPictoUrl;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_content_list_with_toolbar;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class may return no view, so every lookup below is guarded by the null check.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            toolbar = view.findViewById(R.id.custom_toolbar);
            toolbar.setListener(this);
            if (!ApplicationData.isMyNewsScreenActivated()) {
                toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);
            }
            // Moves the pull-to-refresh spinner's start position down by the toolbar's height,
            // keeping the current end offset.
            swipeRefreshLayout.setProgressViewOffset(false, toolbar.getHeight(), swipeRefreshLayout.getProgressViewEndOffset());
            starExplanationTextView = view.findViewById(R.id.star_explanation_textview);
            // The star hint appears only on the first launch and only when the My News screen is
            // enabled; tapping it hides it for this view.
            starExplanationTextView.setVisibility(SessionData.isFirstLaunch() && ApplicationData.isMyNewsScreenActivated() ? View.VISIBLE : View.GONE);
            starExplanationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starExplanationTextView.setVisibility(View.GONE);
                }
            });
        }
        return view;
    }

    public MenuBase getMenu() {
        // Null until createViewModel has produced the view model.
        return viewModel != null ? viewModel.getMenu() : null;
    }

    public String getTitle() {
        return MenuUtils.getMenuTitle(getMenu());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (viewModel != null) {

            if (getViewLifecycleOwner() != null) {
                // Refreshes the right button icon whenever the selected layout changes; the
                // getView check skips updates that arrive when no view exists.
                viewModel.getSelectedContentBlock().observe(getViewLifecycleOwner(), new Observer<ScreenLayout>() {
                    @Override
                    public void onChanged(@Nullable final ScreenLayout screenBlock) {
                        if (getView() != null) {
                            changeIcon(screenBlock);
                        }
                    }
                });
            }
            // An empty menu title hides the right button and the hint, then waits for a non-empty
            // value from the title LiveData.
            toolBarTitle = getTitle();

            if (StringUtils.isEmpty(toolBarTitle)) {
                toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);
                starExplanationTextView.setVisibility(View.GONE);
                if (viewModel.getTitleLiveData() != null) {
                    // Empty titles are ignored, so the last non-empty title stays on screen.
                    viewModel.getTitleLiveData().observe(getViewLifecycleOwner(), title -> {
                        if (!StringUtils.isEmpty(title)) {
                            toolBarTitle = title;
                            setToolBarTitle();
                        }
                    });
                }
            } else {
                toolbar.setToolbarRightButtonVisibility(View.VISIBLE);
                starExplanationTextView.setVisibility(SessionData.isFirstLaunch() && ApplicationData.isMyNewsScreenActivated() ? View.VISIBLE : View.GONE);
                // Fills the hint with the menu title upper-cased using the application locale.
                starExplanationTextView.setText(String.format(getString(R.string.content_list_message_preferredtag_help), getTitle().toUpperCase(EIApplication.getLocale())));
            }

            // An empty URL is ignored; otherwise the title is redrawn with the new pictogram.
            viewModel.getPictoUrlLiveData().observe(getViewLifecycleOwner(), pictoUrl -> {
                if (!StringUtils.isEmpty(pictoUrl)) {
                    toolBarPictoUrl = pictoUrl;
                    setToolBarTitle();
                }
            });

            // Sets the icon from the layout already held, without waiting for the observer to
            // deliver it.
            changeIcon(viewModel.getSelectedContentBlock().getValue());

            // Draws the title at once when the menu already provided one.
            setToolBarTitle();
        }
    }


    @Override
    public void onDestroyView() {
        // Drops the listener and view references so the fragment keeps no views after its view is
        // gone; setToolBarTitle checks toolbar for null for this reason.
        toolbar.setListener(null);
        toolbar = null;
        starExplanationTextView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // Only a MenuListContent menu has a keyword to toggle; the block's equality decides which
        // stored block remove() drops.
        if (!(getMenu() instanceof MenuListContent)) {
            return;
        }
        // One block is built per click from the menu title, its keyword, the configured number of
        // contents and the default model; it is either added or passed to remove().
        KeywordBlockLayout newBlock = new KeywordBlockLayout(getMenu().getTitle(), ((MenuListContent) getMenu()).getKeyword(), ApplicationData.getNumberOfContentsInBlocks(), BlockModel.DEFAULT, null);
        if (viewModel != null && viewModel.getSelectedContentBlock() != null && viewModel.getSelectedContentBlock().getValue() != null) {
            ScreenLayout screenLayout = viewModel.getSelectedContentBlock().getValue();
            // A matching keyword block means the keyword is already saved, so this click removes
            // it. Example: keyword "x" with a block whose relative URL is "x" gives the full icon,
            // and the click switches it back to the empty icon.
            if (shouldFullIconBeDisplayed(screenLayout)) {
                screenLayout.getBlocks().remove(newBlock);
                toolbar.setToolbarRightButtonImage(R.drawable.ic_read_later_button, String.format(getString(R.string.content_list_message_preferredtag_remove), getTitle()));
                Toast.makeText(getContext(), String.format(getString(R.string.content_list_message_preferredtag_remove), getTitle()), Toast.LENGTH_SHORT).show();
            } else {
                screenLayout.getBlocks().add(newBlock);
                toolbar.setToolbarRightButtonImage(R.drawable.ic_read_later_full_button, String.format(getString(R.string.content_list_message_preferredtag_add), getTitle()));
                Toast.makeText(getContext(), String.format(getString(R.string.content_list_message_preferredtag_add), getTitle()), Toast.LENGTH_SHORT).show();
            }
            // The block list was changed in place; setting the layout again notifies observers,
            // including the icon observer.
            viewModel.setSelectedScreenLayout(screenLayout);
        } else {
            // No layout exists yet, so a new one is created holding only this keyword block, and
            // the icon switches to full.
            List<BlockLayoutBase> blocks = new ArrayList<>();
            blocks.add(newBlock);
            ScreenLayout screenLayout = new ScreenLayout(blocks);
            viewModel.setSelectedScreenLayout(screenLayout);
            toolbar.setToolbarRightButtonImage(R.drawable.ic_read_later_full_button, String.format(getString(R.string.content_list_message_preferredtag_add), getTitle()));
            Toast.makeText(getContext(), String.format(getString(R.string.content_list_message_preferredtag_add), getTitle()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (recyclerView != null) {
            // Tapping the toolbar scrolls the list smoothly back to its first item.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void tagContentOpening(ContentLight content) {

    }

    @Override
    public void checkIfUserShouldBeSentBack() {
        // Without a menu there is nothing to show, so the screen behaves as if back had been
        // pressed.
        if (getMenu() == null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnLink(String urlToOpen) {

    }

    private void changeIcon(ScreenLayout screenBlock) {
        // Skipped while detached (no context); only MenuListContent menus get a keyword icon.
        if (getContext() != null && viewModel != null) {
            final MenuBase menu = getMenu();
            if (menu instanceof MenuListContent) {
                toolbar.setToolbarRightButtonImageWithoutDescription(shouldFullIconBeDisplayed(screenBlock)
                        ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_read_later_full_button, getContext().getTheme())
                        : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_read_later_button, getContext().getTheme()));
            }
        }
    }

    /**
     * Returns true when any keyword block's relative URL equals the menu keyword; a null layout
     * gives false. The cast assumes a MenuListContent menu, which both callers check first.
     */
    private boolean shouldFullIconBeDisplayed(ScreenLayout screenBlock) {
        if (screenBlock != null) {
            for (BlockLayoutBase blockBase : screenBlock.getBlocks()) {
                if (blockBase instanceof KeywordBlockLayout) {
                    if (((KeywordBlockLayout) blockBase).getRelativeUrl().equals(((MenuListContent) getMenu()).getKeyword())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setToolBarTitle() {
        if (toolbar != null && !StringUtils.isEmpty(toolBarTitle)) {
            toolbar.setLabelText(toolBarTitle);

            // The pictogram needs both a URL and an editorial event key. The skin's main color is
            // passed with the fixed values 16 and 4, or 0 when there is no skin.
            if (!StringUtils.isEmpty(toolBarPictoUrl) && viewModel != null && !StringUtils.isEmpty(((ContentListWithToolbarFragmentViewModel) viewModel).getEditorialEventKey())) {
                SkinHelper.Skin skin = SkinHelper.INSTANCE.getSkin(viewModel.getEditorialEventKey(), getContext());
                toolbar.setLabelDrawableLeft(toolBarPictoUrl, 16, 4, skin != null ? skin.getMainColor() : 0);
            }
        }
    }

    @Override
    public void addPagedListCallback(@NonNull PagedList<ItemBase> list) {

    }

    @Override
    public ContentListWithToolbarFragmentViewModel createViewModel() {
        // The factory receives the public fields, and ViewModelProvider returns the existing view
        // model for this fragment when there is one.
        ContentListWithToolbarFragmentViewModel.Factory factory = new ContentListWithToolbarFragmentViewModel.Factory(BaseApplication.getApplication(), menu, withFolder, trackingProperties);
        return new ViewModelProvider(this, factory).get(ContentListWithToolbarFragmentViewModel.class);
    }
}
