/*
 * Shows a content item's keywords as tappable tags in a flexbox that starts folded: the first
 * keyword plus a "+N" button. Tapping the button replaces it with the remaining keywords. Each tag
 * is built in code, with padding, a bordered background and its own click handler. That handler
 * turns the keyword into a menu entry for the listener and records an analytics event. The list
 * from the last bind is kept in a field that the tag handlers and the unfold handler both read.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.CustomClickListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeKeywordViewHolder extends NativeDefaultViewHolder implements View.OnClickListener {

    public interface Listener {
        void userHasClickedOnKeyword(MenuListContent keywordMenu);
    }

    private WeakReference<Listener> listenerWeakReference;

    private FlexboxLayout keywordsFlexboxLayout;
    /**
     * Replaced on every keyword-item bind. Tag handlers look keywords up by index at tap time, so
     * they read whichever list is current then.
     */
    private List<Keyword> keywordList;

    private NativeKeywordViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.keywordsFlexboxLayout = itemView.findViewById(R.id.keyword_flexboxlayout);
    }

    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent, @NonNull Listener listener) {
        View itemView = ViewUtils.INSTANCE.inflateView(parent, R.layout.native_keyword_item_layout);
        return new NativeKeywordViewHolder(itemView, listener);
    }

    /**
     * Builds one tag for the keyword at index, or returns null when the list is empty, the index
     * is out of range or the entry is null.
     */
    private View getViewForFlexBoxLayout(int index) {
        if (keywordList != null && keywordList.size() > 0 && index < keywordList.size() && keywordList.get(index) != null) {
            // getDimension gives pixels as a float, and the cast drops the fraction, so 10.5
            // becomes 10.
            int padding = (int) itemView.getContext().getResources().getDimension(R.dimen.normal_padding_120);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            );

            CustomTextView keywordTextView = new CustomTextView(itemView.getContext());
            keywordTextView.setText(keywordList.get(index).getName());
            keywordTextView.setLayoutParams(layoutParams);
            keywordTextView.setPadding(padding, padding, padding, padding);
            keywordTextView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.sh_border_main_color_medium_w1r2));
            keywordTextView.setTextAppearance(keywordTextView.getContext(), R.style.content_detail_keyword);
            // The index is stored in the listener so that each handler knows which keyword it
            // belongs to.
            keywordTextView.setOnClickListener(new CustomClickListener(index) {
                @Override
                public void onClick(View view) {
                    // The menu entry is built from the keyword's name and relative URL, with the
                    // other constructor arguments empty or null.
                    MenuListContent menuListContent = new MenuListContent("", keywordList.get(this.getIndex()).
                            getName(), null, null, keywordList.get(this.getIndex()).getRelativeUrl());
                    listenerWeakReference.get().userHasClickedOnKeyword(menuListContent);
                    AnalyticsHelper.tagClickOnKeyword(keywordList.get(this.getIndex()));
                }
            });
            return keywordTextView;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The "+N" button is the second child, so removing index 1 drops it, and keywords from
        // index 1 on are appended after the first tag. With 4 keywords, the layout goes from [k0,
        // +3] to [k0, k1, k2, k3].
        if (keywordList != null && keywordList.size() > 0) {
            keywordsFlexboxLayout.removeViewAt(1);
            for (int i = 1; i < keywordList.size(); i++) {
                keywordsFlexboxLayout.addView(getViewForFlexBoxLayout(i));
            }
            // The unfold event is recorded only when there was a list to unfold.
            AnalyticsHelper.tagClickOnUnfoldKeyword();
        }
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof NativeContentDetailFragmentViewModel.KeywordItem) {
            NativeContentDetailFragmentViewModel.KeywordItem keywordItem =
                    (NativeContentDetailFragmentViewModel.KeywordItem) item;
            List<Keyword> keywords = keywordItem.keywordList;

            // Clearing first stops a recycled holder from showing tags, or an unfolded state, left
            // over from an earlier item.
            keywordsFlexboxLayout.removeAllViews();
            this.keywordList = keywords;
            if (keywords != null && keywords.size() > 0) {
                keywordsFlexboxLayout.addView(getViewForFlexBoxLayout(0));

                // The fold button appears only when something is hidden; a single keyword shows
                // just its tag.
                if (keywords.size() > 1) {
                    int padding = (int) itemView.getContext().getResources().getDimension(R.dimen.normal_padding_120);
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT
                    );

                    CustomTextView seeMoreButton = new CustomTextView(itemView.getContext());
                    // The label counts the hidden keywords, so 5 keywords show one tag and "+4".
                    seeMoreButton.setText("+" + (keywords.size() - 1));
                    seeMoreButton.setLayoutParams(layoutParams);
                    seeMoreButton.setPadding(padding, padding, padding, padding);
                    seeMoreButton.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.sh_background_main_color_medium_r2));
                    seeMoreButton.setTextAppearance(seeMoreButton.getContext(), R.style.content_detail_keyword_more);
                    // The holder is itself the button's click listener, so taps go to onClick
                    // above.
                    seeMoreButton.setOnClickListener(this);

                    keywordsFlexboxLayout.addView(seeMoreButton);
                }
            }
        }
    }
}
