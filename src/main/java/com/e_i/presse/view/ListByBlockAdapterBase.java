/*
 * Turns a paged list of mixed items (block headers and footers, contents, portal links, generic
 * modules and ads) into RecyclerView rows. getItemViewType picks a view type from each item's
 * class and, for contents and generic modules, from the previous item or the module's size.
 * getViewHolder builds the matching holder and bindViewHolder fills it, again by item class.
 * Clicks raised by holders come back through the implemented listener interfaces and are forwarded
 * to the adapter's listener, which is held weakly; they are dropped once it has been collected.
 * Subclasses supply the block header and footer holders.
 */
package com.e_i.presse.view;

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
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.repository.portal.items.PortalItemBase;
import com.e_i.presse.repository.portal.items.PromotionItem;
import com.e_i.presse.repository.portal.items.TitleItem;
import com.e_i.presse.view.contentlist.ContentListAdapterListenerBase;
import com.e_i.presse.view.contentlist.viewholder.AdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellAlternateViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellFolderHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.contentlist.viewholder.DfpAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ListLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder;
import com.e_i.presse.view.contentlist.viewholder.TitleHomeViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacMultiViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacSingleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacViewHolderBase;
import com.e_i.presse.view.contentlist.viewholder.portal.MoreLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder;
import com.e_i.presse.view.taboola.TaboolaViewHolder;
import com.e_i.presse.utils.ContentUtils;

import java.lang.ref.WeakReference;

public abstract class ListByBlockAdapterBase<L extends ListByBlockAdapterBase.Listener>
        extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ContentCellRegularViewHolder.Listener, ContentCellFolderHeaderViewHolder.Listener,
        BlocAutoRedacViewHolderBase.Listener, TaboolaHelper.Listener, ListLinkViewHolder.Listener,
        PictoLinksViewHolder.Listener, MoreLinkViewHolder.Listener {

    /**
     * View type ids returned by getItemViewType and switched on in getViewHolder; each must stay
     * distinct. The protected ones are open to subclasses that extend the mapping.
     */
    protected static final int BLOCK_HEADER_TYPE = 0;
    protected static final int BLOCK_VIEW_MORE_TYPE = 1;
    private static final int CONTENT_HEADER_TYPE = 2;
    private static final int CONTENT_FOLDER_HEADER_TYPE = 3;
    protected static final int CONTENT_REGULAR_TYPE = 4;
    protected static final int CONTENT_ALTERNATE_TYPE = 5;
    private static final int DFP_AD_TYPE = 6;
    private static final int TABOOLA_AD_TYPE = 7;
    protected static final int SIMPLE_GENERIC_MODULE = 8;
    protected static final int DOUBLE_GENERIC_MODULE = 9;
    protected static final int ONLY_LISTLINK_TYPE = 11;
    protected static final int MORE_LINK_TYPE = 12;
    protected static final int TITLE_TYPE = 13;
    protected static final int PICTOLINK_TYPE = 14;

    /**
     * One pool per adapter, handed to every folder header holder so their inner rows can reuse
     * each other's views.
     */
    private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

    private final DfpAdLoaderHelper dfpAdLoaderHelper;
    private final TaboolaLoaderHelper taboolaLoaderHelper;

    /**
     * Held weakly so the adapter does not keep the listener or provider alive; listener calls are
     * skipped once it is gone.
     */
    protected final WeakReference<L> listenerReference;
    private final WeakReference<Provider> providerWeakReference;

    public ListByBlockAdapterBase(
            DfpAdLoaderHelper dfpAdLoaderHelper,
            TaboolaLoaderHelper taboolaLoaderHelper,
            L listener,
            Provider provider) {
        super(listener, ContentUtils.DIFF_CALLBACK);

        this.dfpAdLoaderHelper = dfpAdLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;

        listenerReference = new WeakReference<>(listener);
        providerWeakReference = new WeakReference<>(provider);
    }

    public abstract BlockTitleViewHolder createBlockHeaderViewHolder(ViewGroup viewGroup);

    public abstract ReadMoreViewHolder createBlockFooterViewHolder(ViewGroup viewGroup);

    /**
     * A content at position 0, or directly after a block header, title, list link header, picto
     * links or promotion item, opens its block and gets a header type: folder header when it has a
     * folder, plain header otherwise. Any other content gets the alternate or regular type from
     * its display style. For example, with [BlockHeaderItem, ContentItem, ContentItem], position 1
     * yields a header type and position 2 yields regular or alternate. Because the choice reads
     * the previous item, inserting or removing a neighbour can change the type returned for a row.
     */
    public int getContentViewType(int position, ContentItem contentItem) {
        if (position != 0
                && !(getItem(position - 1) instanceof BlockHeaderItem)
                && !(getItem(position - 1) instanceof TitleItem)
                && !(getItem(position - 1) instanceof ListLinkHeaderItem)
                && !(getItem(position - 1) instanceof PictoLinksItem)
                && !(getItem(position - 1) instanceof PromotionItem)) {
            return ContentLight.DisplayStyle.ALTERNATE == contentItem.content.getDisplayStyle()
                            ? CONTENT_ALTERNATE_TYPE
                            : CONTENT_REGULAR_TYPE;
        }

        return contentItem.content.getFolder() != null ? CONTENT_FOLDER_HEADER_TYPE : CONTENT_HEADER_TYPE;
    }

    /**
     * More than one content in the module selects the multi-item holder; one or zero select the
     * single one.
     */
    public int getGenericModuleViewType(BlocAutoRedacItem genericModuleItem) {
        if (genericModuleItem.getContent().size() > 1) {
            return DOUBLE_GENERIC_MODULE;
        }

        return SIMPLE_GENERIC_MODULE;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Holders created with this adapter report their clicks through the callbacks below. A
        // view type not listed here falls back to a regular content holder.
        switch (viewType) {
            case BLOCK_HEADER_TYPE: return createBlockHeaderViewHolder(viewGroup);
            case BLOCK_VIEW_MORE_TYPE: return createBlockFooterViewHolder(viewGroup);
            case CONTENT_FOLDER_HEADER_TYPE: return ContentCellFolderHeaderViewHolder.Companion.newInstance(viewGroup, this, sharedPool);
            case CONTENT_HEADER_TYPE: return ContentCellHeaderViewHolder.Companion.newInstance(viewGroup, this);
            case CONTENT_ALTERNATE_TYPE: return ContentCellAlternateViewHolder.Companion.newInstance(viewGroup, this);
            case DFP_AD_TYPE: return DfpAdViewHolder.newInstance(viewGroup);
            case TABOOLA_AD_TYPE: return TaboolaViewHolder.Companion.newInstance(viewGroup);
            case SIMPLE_GENERIC_MODULE: return BlocAutoRedacSingleViewHolder.Companion.newInstance(viewGroup, this);
            case DOUBLE_GENERIC_MODULE: return BlocAutoRedacMultiViewHolder.Companion.newInstance(viewGroup, this);
            case CONTENT_REGULAR_TYPE: return ContentCellRegularViewHolder.Companion.newInstance(viewGroup, this);
            case ONLY_LISTLINK_TYPE: return ListLinkViewHolder.Companion.newInstance(viewGroup, this);
            case MORE_LINK_TYPE: return MoreLinkViewHolder.Companion.newInstance(viewGroup, this);
            case TITLE_TYPE: return TitleHomeViewHolder.Companion.newInstance(viewGroup);
            case PICTOLINK_TYPE: return PictoLinksViewHolder.Companion.newInstance(viewGroup, this);
        }

        return ContentCellRegularViewHolder.Companion.newInstance(viewGroup, this);
    }

    @Override
    public void handleCtaClick(String blocTitle, String ctaLabel, String url, int blockIndex) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnGenericModule(blocTitle, ctaLabel, url, blockIndex);
        }
    }

    @Override
    public void userHasClickedOnFolderContent(int position, int subPosition) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnFolderContent(position, subPosition);
        }
    }

    @Override
    public void userHasClickedOnFolderReadLater(int position, int subPosition, boolean add) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnFolderReadLater(position, subPosition, add);
        }
    }

    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnFolderReadMore(position);
        }
    }

    @Override
    public void userHasClickedOnLink(int position, int linkIndex) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnLink(position, linkIndex);
        }
    }

    @Override
    public void userHasClickedOnListLink(int position, int linkIndex) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnListLink(position, linkIndex);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean addToReadLaterList) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position, addToReadLaterList);
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(String taboolaUrl, boolean organicLink) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnTaboolaContent(taboolaUrl, organicLink);
        }
    }

    /**
     * Dispatches on the item's class. The casts rely on getItemViewType having given that class a
     * view type whose holder matches. An ad row gets its ad from the loader helper, using the row
     * position, the item's targeting and the provider's available width. Items of no listed class
     * are left unbound.
     */
    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position, ItemBase item) {
        if (item instanceof BlocAutoRedacItem) {
            ((BlocAutoRedacViewHolderBase) viewHolder).bind((BlocAutoRedacItem) item);
        } else if (item instanceof ContentItem) {
            // All four content view types are bound through this cast, so each holder created for
            // them must be a ContentCellRegularViewHolder. The content's navigation history state
            // is looked up and passed along with it.
            ContentLight contentLight = ((ContentItem) item).content;

            ((ContentCellRegularViewHolder) viewHolder).bind(
                    contentLight,
                    BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(contentLight));

            // The position is read at click time rather than captured at bind, so it follows moves
            // made since then. It can be RecyclerView.NO_POSITION if the row is no longer in the
            // adapter.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnContent(viewHolder.getAdapterPosition());
                }
            });
        } else if (item instanceof BlockHeaderItem) {
            BlockTitleViewHolder blockHeaderViewHolder = (BlockTitleViewHolder) viewHolder;
            blockHeaderViewHolder.bind(((BlockHeaderItem) item).getTitle(),  ((BlockHeaderItem) item).getType());
        } else if (item instanceof TitleItem) {
            // Binds only when the holder is a TitleViewHolder; otherwise the row is left as
            // created.
            if (viewHolder instanceof TitleViewHolder) {
                ((TitleViewHolder) viewHolder).bind((PortalItemBase) item);
            }
        } else if (item instanceof BlockFooterItem) {
            ((ReadMoreViewHolder) viewHolder).bind(((BlockFooterItem) item).getType());

            // Uses the same click-time position lookup as content rows, reported as a read more
            // click.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnReadMore(viewHolder.getAdapterPosition());
                }
            });
        } else if (item instanceof MoreLinkItem) {
            if (viewHolder instanceof MoreLinkViewHolder) {
                ((MoreLinkViewHolder) viewHolder).bind((PortalItemBase) item);
            }
        } else if (item instanceof BlockListLinkHeaderItem) {
            if (viewHolder instanceof ListLinkViewHolder) {
                ListLinkViewHolder listLinkViewHolder = (ListLinkViewHolder) viewHolder;
                // The last argument tells the holder whether this list link block is the list's
                // first row.
                listLinkViewHolder.bind(((BlockListLinkHeaderItem) item).getBlockModel(),
                                        ((BlockListLinkHeaderItem) item).getLinks(),
                                        position == 0);
            }
        } else if (item instanceof PictoLinksItem) {
            if (viewHolder instanceof PictoLinksViewHolder) {
                ((PictoLinksViewHolder) viewHolder).bind((PictoLinksItem) item);
            }
        } else if (item instanceof DfpAdItem) {
            ((AdViewHolder) viewHolder).bind(
                    dfpAdLoaderHelper.loadAdAtPosition(position,
                                                       ((DfpAdItem) item).targeting,
                                                       providerWeakReference.get().getAvailableWidth()));
        } else if (item instanceof TaboolaAdItem) {
            ((TaboolaViewHolder) viewHolder).bind(taboolaLoaderHelper.getTaboolaView((TaboolaAdItem) item, this));
        }
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Any item that matches none of the earlier checks gets the Taboola type. bindViewHolder
        // then binds it only if it really is a TaboolaAdItem.
        if (item instanceof ContentItem) {
            return getContentViewType(position, (ContentItem) item);
        } else if (item instanceof BlockHeaderItem) {
            return BLOCK_HEADER_TYPE;
        } else if (item instanceof TitleItem) {
            return TITLE_TYPE;
        } else if (item instanceof BlockFooterItem) {
            return BLOCK_VIEW_MORE_TYPE;
        } else if (item instanceof MoreLinkItem) {
            return MORE_LINK_TYPE;
        } else if (item instanceof BlockListLinkHeaderItem) {
            return ONLY_LISTLINK_TYPE;
        } else if (item instanceof PictoLinksItem) {
            return PICTOLINK_TYPE;
        } else if (item instanceof DfpAdItem) {
            return DFP_AD_TYPE;
        } else if (item instanceof BlocAutoRedacItem) {
            return getGenericModuleViewType((BlocAutoRedacItem) item);
        } else {
            return TABOOLA_AD_TYPE;
        }
    }

    @Override
    public void userHasClickedOnLink(int linkIndex) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnLink(linkIndex, null);
        }
    }

    /**
     * Adds the folder and read more callbacks to the base content list listener. The adapter calls
     * them only while the weak reference still resolves.
     */
    public interface Listener extends ContentListAdapterListenerBase {
        void userHasClickedOnFolderContent(int position, int subPosition);

        void userHasClickedOnFolderReadLater(int position, int subPosition, boolean add);

        void userHasClickedOnFolderReadMore(int position);

        void userHasClickedOnReadMore(int position);
    }

    /**
     * Supplies the width given to the ad loader. It is read again on every ad bind, so a changed
     * width applies to later binds.
     */
    public interface Provider {
        int getAvailableWidth();
    }
}
