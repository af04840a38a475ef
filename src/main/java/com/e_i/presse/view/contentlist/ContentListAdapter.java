/*
 * Adapter for a paged RecyclerView list that turns each ItemBase subclass into its own row kind:
 * getItemViewType picks an int type per item, getViewHolder builds the holder for that type, and
 * bindViewHolder checks the item's class again, casts the holder and binds it. The item class and
 * the holder class must agree across these three methods, or the casts in bindViewHolder fail.
 * Holders send user events back to this adapter, which forwards each one to a weakly held
 * Listener. Ad rows get their views from the DFP and Taboola loader helpers, and DFP ads also need
 * the width from the Provider.
 */
package com.e_i.presse.view.contentlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.EntityItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.repository.portal.items.MenuItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.AdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellFolderHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.contentlist.viewholder.DfpAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.EntityViewHolder;
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ListLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacMultiViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacSingleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacViewHolderBase;
import com.e_i.presse.view.contentlist.viewholder.portal.MenuViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder;
import com.e_i.presse.view.taboola.TaboolaViewHolder;
import com.e_i.presse.utils.ContentUtils;

import java.lang.ref.WeakReference;

/**
 * Implements every holder listener interface so that holders can be created with this adapter as
 * their listener, making it the single relay between rows and the screen-level Listener.
 */
public class ContentListAdapter extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ContentCellRegularViewHolder.Listener,
        ContentCellFolderHeaderViewHolder.Listener,
        LibraMemoriaViewHolder.Listener,
        BlocAutoRedacViewHolderBase.Listener,
        EntityViewHolder.Listener,
        TaboolaHelper.Listener,
        ListLinkViewHolder.Listener,
        PictoLinksViewHolder.Listener {

    /**
     * View type ids are only compared inside getViewHolder and getItemViewType, so they must stay
     * distinct; their numeric values carry no other meaning.
     */
    private static final int CONTENT_HEADER_TYPE = 0;
    private static final int CONTENT_FOLDER_HEADER_TYPE = 1;
    private static final int CONTENT_REGULAR_TYPE = 2;
    private static final int DFP_AD_TYPE = 3;
    private static final int TABOOLA_AD_TYPE = 4;
    private static final int LIBRA_MEMORIA_TYPE = 5;
    private static final int SIMPLE_GENERIC_MODULE = 6;
    private static final int DOUBLE_GENERIC_MODULE = 7;
    private static final int ENTITY_TYPE = 9;
    private static final int LISTLINK_TYPE = 10;
    private static final int EVENT_MENU_TYPE = 11;

    /**
     * Builds ad views on demand for DFP rows, keyed by adapter position.
     */
    private final DfpAdLoaderHelper dfpAdLoaderHelper;
    private final TaboolaLoaderHelper taboolaLoaderHelper;
    /**
     * Held weakly so the adapter does not keep the listener alive; get() can return null once it
     * is collected, which is why every forwarder checks it first.
     */
    protected final WeakReference<Listener> listenerReference;

    /**
     * Gives the width that bindViewHolder passes when loading a DFP ad.
     */
    private final WeakReference<Provider> providerReference;

    /**
     * One pool instance, handed to each folder header holder this adapter creates, so those
     * holders share it.
     */
    private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();


    public ContentListAdapter(DfpAdLoaderHelper dfpAdLoaderHelper,
                       TaboolaLoaderHelper taboolaLoaderHelper,
                       Listener listener,
                       Provider providerReference) {
        // The listener also goes to the base class as a strong argument, together with the diff
        // callback used to compare paged items.
        super(listener, ContentUtils.DIFF_CALLBACK);

        this.dfpAdLoaderHelper = dfpAdLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;
        this.listenerReference = new WeakReference<>(listener);
        this.providerReference = new WeakReference<>(providerReference);
    }

    /**
     * Picks the multi-content layout when the bloc holds more than one content, e.g. 2 contents
     * give DOUBLE_GENERIC_MODULE, while 1 or 0 give SIMPLE_GENERIC_MODULE.
     */
    public int getGenericModuleViewType(BlocAutoRedacItem blocAutoRedacItem) {
        if (blocAutoRedacItem.getContent().size() > 1) {
            return DOUBLE_GENERIC_MODULE;
        } else return SIMPLE_GENERIC_MODULE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown type ids fall back to a regular content row instead of throwing.
        switch (viewType) {
            case CONTENT_HEADER_TYPE:
                return ContentCellHeaderViewHolder.Companion.newInstance(parent, this);
            case CONTENT_FOLDER_HEADER_TYPE:
                // Only the folder header holder receives the shared view pool.
                return ContentCellFolderHeaderViewHolder.Companion.newInstance(parent, this, sharedPool);
            case CONTENT_REGULAR_TYPE:
                return ContentCellRegularViewHolder.Companion.newInstance(parent, this);
            case DFP_AD_TYPE:
                // DFP ad holders take no listener; ad views are supplied later at bind time.
                return DfpAdViewHolder.newInstance(parent);
            case TABOOLA_AD_TYPE:
                return TaboolaViewHolder.Companion.newInstance(parent);
            case LIBRA_MEMORIA_TYPE:
                return LibraMemoriaViewHolder.Companion.newInstance(parent, this);
            case SIMPLE_GENERIC_MODULE:
                return BlocAutoRedacSingleViewHolder.Companion.newInstance(parent, this);
            case DOUBLE_GENERIC_MODULE:
                return BlocAutoRedacMultiViewHolder.Companion.newInstance(parent, this);
            case ENTITY_TYPE:
                return EntityViewHolder.Companion.newInstance(parent, this);
            case LISTLINK_TYPE:
                return ListLinkViewHolder.Companion.newInstance(parent, this);
            case EVENT_MENU_TYPE:
                return MenuViewHolder.Companion.newInstance(parent, this);
            default:
                return ContentCellRegularViewHolder.Companion.newInstance(parent, this);
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Examples: a ContentItem at position 0 is a header; at position 1 it is a header only
        // when item 0 is a ListLinkHeaderItem or MenuItem; at position 2 or later it is always
        // regular. A header whose content has a folder becomes a folder header.
        if (item instanceof ContentItem) {
            // The first content (or the second one, after a link list or menu header) is displayed as a header
            return (position == 0 || (position == 1 && ((getItem(0) instanceof ListLinkHeaderItem || getItem(0) instanceof MenuItem))))
                    ? (((ContentItem) item).content.getFolder() == null
                    ? CONTENT_HEADER_TYPE
                    : CONTENT_FOLDER_HEADER_TYPE)
                    : CONTENT_REGULAR_TYPE;
        } else if (item instanceof ListLinkHeaderItem) {
            return LISTLINK_TYPE;
        } else if (item instanceof MenuItem) {
            return EVENT_MENU_TYPE;
        } else if (item instanceof DfpAdItem) {
            return DFP_AD_TYPE;
        } else if (item instanceof LibraMemoriaItem) {
            return LIBRA_MEMORIA_TYPE;
        } else if (item instanceof BlocAutoRedacItem) {
            // Bloc items can map to two view types depending on their content count, so the holder
            // class varies with the item.
            return getGenericModuleViewType((BlocAutoRedacItem) item);
        } else if (item instanceof EntityItem) {
            // Any item not matched above, TaboolaAdItem included, ends up as a Taboola ad row.
            return ENTITY_TYPE;
        } else return TABOOLA_AD_TYPE;
    }


    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, ItemBase item) {
        // The class checks run in this order, and each cast relies on getItemViewType having
        // produced the matching holder for that item.
        if (item instanceof EntityItem) {
            EntityViewHolder eholder = (EntityViewHolder) holder;
            eholder.bind((EntityItem)item);
        } else if (item instanceof BlocAutoRedacItem) {
            BlocAutoRedacViewHolderBase viewHolder = (BlocAutoRedacViewHolderBase) holder;
            viewHolder.bind((BlocAutoRedacItem) item);
        } else if (item instanceof ContentItem) {
            ContentItem contentItem = (ContentItem) item;
            ContentLight contentLight = contentItem.content;

            // All three content types are cast to the regular holder, so header and folder header
            // holders must be usable as ContentCellRegularViewHolder.
            ContentCellRegularViewHolder viewHolder = (ContentCellRegularViewHolder) holder;
            // The content is bound together with the state that the application's navigation
            // history helper returns for it.
            viewHolder.bind(contentLight, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(contentLight));

            // Fires only for the first item of page 2 onward, e.g. the first item of page 1 never
            // triggers it; it fires again each time that row is rebound.
            if (listenerReference.get() != null  && contentItem.getIsFirstOfPage() && contentItem.getPageNumber() > 1)
                listenerReference.get().firstContentOfPageHasBeenBound(position);

            // The position is read when the click happens rather than captured at bind time, so it
            // stays correct after rows are inserted or moved.
            holder.itemView.setOnClickListener((v) -> {
                if (listenerReference.get() != null)
                    listenerReference.get().userHasClickedOnContent(holder.getAdapterPosition());
            });

        } else if (item instanceof ListLinkHeaderItem) {
            ListLinkViewHolder listLinkViewHolder = (ListLinkViewHolder) holder;
            listLinkViewHolder.bind(((ListLinkHeaderItem) item).getLinks());
        } else if (item instanceof MenuItem) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            menuViewHolder.bind((MenuItem) item);
        } else if (item instanceof DfpAdItem) {
            // DFP items are bound through the AdViewHolder type, so the holder made for
            // DFP_AD_TYPE must be an AdViewHolder.
            AdViewHolder viewHolder = (AdViewHolder) holder;
            DfpAdItem dfpAd = (DfpAdItem) item;

            // The helper receives the row position, the item's targeting and the available width
            // from the Provider.
            View adView = dfpAdLoaderHelper.loadAdAtPosition(position, dfpAd.targeting, providerReference.get().getAvailableWidth());

            viewHolder.bind(adView);
        } else if (item instanceof TaboolaAdItem) {
            TaboolaViewHolder taboolaViewHolder = (TaboolaViewHolder) holder;

            // This adapter is passed as the TaboolaHelper listener, so clicks inside the Taboola
            // view arrive in userHasClickedOnTaboolaContent.
            taboolaViewHolder.bind(taboolaLoaderHelper.getTaboolaView((TaboolaAdItem) item, this));
        } else if (item instanceof LibraMemoriaItem) {
            LibraMemoriaViewHolder viewHolder = (LibraMemoriaViewHolder) holder;
            viewHolder.bind((LibraMemoriaItem) item);
        }
    }

    /**
     * Each callback below reads the weak listener and drops the event if it has already been
     * collected.
     */
    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean selected) {
        if (listenerReference.get() != null)
            listenerReference.get().userHasClickedOnReadLaterButton(position, selected);
    }

    @Override
    public void userHasClickedOnLink(String url) {
        if (listenerReference.get() != null)
            listenerReference.get().userHasClickedOnLink(url);
    }

    @Override
    public void userHasClickedOnLink(int position, int subPosition) {
        if (listenerReference.get() != null)
            listenerReference.get().userHasClickedOnLink(position, subPosition);
    }

    @Override
    public void userHasClickedOnGoToLibra(@NonNull String editionRelativeBaseUrl) {
        if (listenerReference.get() != null)
            listenerReference.get().userHasClickedOnGoToLibra(editionRelativeBaseUrl);
    }

    /**
     * The call-to-action click from a bloc holder is renamed here to the listener's
     * userHasClickedOnGenericModule, keeping the same argument order.
     */
    @Override
    public void handleCtaClick(String blocTitle, String ctaTilte, String url, int position) {
        if (listenerReference.get() != null) listenerReference.get().userHasClickedOnGenericModule(blocTitle, ctaTilte, url, position);
    }

    /**
     * Folder callbacks come from the folder header holder and pass the folder's child count so the
     * listener can act on the whole group.
     */
    @Override
    public void userHasClickedOnFolderContent(int pos, int folderNbContent) {
        if (listenerReference.get() != null) listenerReference.get().userHasClickedOnFolderContent(pos, folderNbContent);
    }

    @Override
    public void userHasClickedOnFolderReadLater(int position, int nbChildren, boolean selected) {
        if (listenerReference.get() != null) listenerReference.get().userHasClickedOnFolderReadLater(position, nbChildren, selected);
    }

    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        if (listenerReference.get() != null) listenerReference.get().userHasClickedOnFolderReadMore(position);
    }

    /**
     * Arrives from the Taboola view created in bindViewHolder; the organic flag is passed on
     * unchanged.
     */
    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
        if (listenerReference.get() != null)
            listenerReference.get().userHasClickedOnTaboolaContent(url, isOrganic);
    }

    /**
     * Arrives from the link list header row with the row position and the index of the chosen
     * link.
     */
    @Override
    public void userHasClickedOnListLink(int position, int subPosition) {
        if (listenerReference.get() != null) listenerReference.get().userHasClickedOnListLink(position, subPosition);
    }

    /**
     * Adds the paging and folder callbacks on top of the shared base listener contract.
     */
    public interface Listener extends ContentListAdapterListenerBase {
        void firstContentOfPageHasBeenBound(int pos);
        void userHasClickedOnFolderContent(int pos, int folderNbContent);
        void userHasClickedOnFolderReadMore(int position);
        void userHasClickedOnFolderReadLater(int positionOnFirst, int folderNbContent, boolean selected);
    }

    /**
     * Supplies the layout width used to size DFP ads.
     */
    public interface Provider {
        int getAvailableWidth();
    }
}
