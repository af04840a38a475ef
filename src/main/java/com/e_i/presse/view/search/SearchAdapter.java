/*
 * Binds paged search results into a RecyclerView using a single regular content-cell view holder,
 * and forwards user actions to a listener. The listener is held weakly, so the adapter does not
 * keep it alive; each callback checks it first and drops the event once it has been collected.
 * Binding also reports when the first item of any page after the first is shown. Item clicks
 * report the holder's position at click time.
 */
package com.e_i.presse.view.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.utils.ContentUtils;

import java.lang.ref.WeakReference;

public class SearchAdapter
        extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ContentCellRegularViewHolder.Listener {

    public interface SearchAdapterListener extends PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
        void userHasClickedOnReadLaterButton(int position, boolean isSelected);

        void userHasClickedOnContent(int position);

        void firstContentOfPageHasBeenBound(int position);
    }

    private static final int REGULAR_TYPE = 0;

    /**
     * A separate weak handle to the listener passed to the superclass, used for the
     * search-specific callbacks.
     */
    private final WeakReference<SearchAdapterListener> listenerReference;

    public SearchAdapter(SearchAdapterListener listener) {

        super(listener, ContentUtils.DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int pos, ItemBase contentItem) {

        return REGULAR_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return ContentCellRegularViewHolder.Companion.newInstance(viewGroup, this);
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isSelected) {

        // The click is silently dropped if the listener has already been garbage-collected.
        if (listenerReference.get() != null) {

            listenerReference.get().userHasClickedOnReadLaterButton(position, isSelected);
        }
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position, ItemBase sourceItem) {

        // Items that are not ContentItem are left unbound.
        if (sourceItem instanceof ContentItem) {

            ContentItem contentItem = (ContentItem) sourceItem;
            ContentLight content = contentItem.content;
            ContentCellRegularViewHolder regularViewHolder = (ContentCellRegularViewHolder) holder;
            // The content's navigation history state is passed along with it, so the cell reflects
            // the user's history for that content.
            regularViewHolder.bind(content, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content));

            // The page check skips the first page. The first item of page 2 triggers the callback
            // and the first item of page 1 does not. It fires on every bind, so scrolling back to
            // that item fires it again.
            if (listenerReference.get() != null && contentItem.getIsFirstOfPage() && contentItem.getPageNumber() > 1) {

                listenerReference.get().firstContentOfPageHasBeenBound(position);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (listenerReference.get() != null) {

                        // Reads the position when clicked rather than the captured bind position,
                        // since items may have moved since binding. It can be
                        // RecyclerView.NO_POSITION if the holder is no longer attached to data.
                        listenerReference.get().userHasClickedOnContent(holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
