/*
 * Adapter for a block-based headline list that adds gallery, magazine, video, promotion and
 * obituary rows on top of ListByBlockAdapterBase. getItemViewType maps each item class to a view
 * type, getViewHolder builds the matching holder, and bindViewHolder fills it, with the superclass
 * taking any type or item not matched here. Clicks and scrolls reported by the holders are
 * forwarded to the listener from listenerReference, and each call is skipped when that is null.
 * The caller-supplied positionMap and the cached kiosk promo holder and data are the state shared
 * between these steps.
 */
package com.e_i.presse.view.contentlist.byblock.headline;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.kiosk.KioskPromoHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.KioskPromoItem;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.content.object.MagazineItem;
import com.e_i.presse.repository.content.object.MediaGalleryItem;
import com.e_i.presse.repository.portal.items.CustomItem;
import com.e_i.presse.repository.portal.items.GalleryItem;
import com.e_i.presse.repository.portal.items.PortalItemBase;
import com.e_i.presse.repository.portal.items.PromotionItem;
import com.e_i.presse.view.ListByBlockAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.DigitekaBlockViewHolder;
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder;
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.kioskpromo.KioskPromoViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PromotionViewHolder;

import java.util.List;

class HeadlineAdapter extends ListByBlockAdapterBase<HeadlineAdapter.Listener> implements CustomCellViewHolder.Listener, LibraMemoriaViewHolder.Listener, KioskPromoViewHolder.Listener {

	/**
	 * These values are returned by getItemViewType and matched again in getViewHolder, so the two
	 * methods must change together: a type returned by one but not handled by the other falls
	 * through to the superclass.
	 */
	private final static int MEDIA_GALLERY_TYPE = 99;
	private final static int MAGAZINE_TYPE = 98;
	private final static int DIGITEKA_TYPE = 97;
	private final static int DIGITEKA_HEADER_TYPE = 96;
	private final static int LIBRA_MEMORIA_TYPE = 100;
	private final static int KIOSK_PROMO_TYPE = 101;
	private final static int EVENT_PROMO_TYPE = 102;

	/**
	 * One pool is passed to every gallery and magazine cell holder, so the views their inner lists
	 * create can be reused across those holders.
	 */
	private final RecyclerView.RecycledViewPool customCellSharedPool = new RecyclerView.RecycledViewPool();
	/**
	 * Holds only the most recently created kiosk holder, so setKioskPromoData can rebind it in
	 * place.
	 */
	private KioskPromoViewHolder kioskPromoViewHolder;
	private KioskPromoHelper.KioskPromoData kioskPromoData;

	/**
	 * The map is kept by reference rather than copied, so positions written by userHasScrolled
	 * stay visible to the caller and survive this adapter being rebuilt.
	 */
	public HeadlineAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, Listener listener, ListByBlockAdapterBase.Provider provider, SparseIntArray positionMap) {
		super(dfpAdLoaderHelper, taboolaLoaderHelper, listener, provider);
		this.positionMap = positionMap;
	}

	@Override
	public ReadMoreViewHolder createBlockFooterViewHolder(ViewGroup parent) {
		return ReadMoreViewHolder.Companion.newInstance(parent);
	}

	@Override
	public BlockTitleViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
		return BlockTitleViewHolder.Companion.newInstance(parent);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int type) {
		if (type == MEDIA_GALLERY_TYPE) {
			return GalleryCellViewHolder.Companion.newInstance(parent, this, customCellSharedPool);
		}
		else if (type == MAGAZINE_TYPE) {
			return MagazineCellViewHolder.Companion.newInstance(parent, this, customCellSharedPool);
		}
		else if (type == DIGITEKA_TYPE) {
			return DigitekaBlockViewHolder.newInstance(parent);
		}
		else if (type == DIGITEKA_HEADER_TYPE) {
			return BlockTitleViewHolder.Companion.newInstance(parent);
		}
		else if (type == LIBRA_MEMORIA_TYPE) {
			return LibraMemoriaViewHolder.Companion.newInstance(parent, this);
		}
		else if (type == KIOSK_PROMO_TYPE) {
			// Kept so data arriving after creation can be pushed straight into the row; if a
			// second kiosk holder is created, the first is no longer updated.
			kioskPromoViewHolder = KioskPromoViewHolder.Companion.newInstance(parent, this);
			return kioskPromoViewHolder;
		}
		else if (type == EVENT_PROMO_TYPE) {
			return PromotionViewHolder.Companion.newInstance(parent);
		}

		return super.getViewHolder(parent, type);
	}

	public void setKioskPromoData(@NonNull KioskPromoHelper.KioskPromoData data) {
		// This compares references, not equals. Passing the same instance again does nothing,
		// while an equal but distinct object still triggers a rebind.
		if (kioskPromoData != data) {
			kioskPromoData = data;

			if (kioskPromoViewHolder != null) {
				kioskPromoViewHolder.bind(data);
			}
		}
	}

	// region CustomCellViewHolder.Listener

	@Override
	public void userHasClickedOnCustomCellContent(int position, int id) {
		// Each listener method below follows this pattern: if no listener is present, the event is
		// dropped.
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnCustomContent(position, id);
		}
	}

	@Override
	public void userHasClickedOnCustomCellReadLater(int position, int id, boolean markAsRead) {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnCustomReadLater(position, id, markAsRead);
		}
	}

	// endregion

	// region LibraMemoriaViewHolder.Listener

	@Override
	public void userHasClickedOnGoToLibra(@NonNull String s) {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnGoToLibra(s);
		}
	}

	// endregion

	// region KioskPromoViewHolder.Listener

	@Override
	public void userHasClickedOnKioskPromoGoToKiosk(String s) {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnKioskPromoGoToKiosk(s);
		}
	}

	@Override
	public void userHasClickedOnKioskPromoItemCancelButton(int position) {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnKioskPromoItemCancelButton(position);
		}
	}

	@Override
	public void userHasClickedOnKioskPromoProduct(int position) {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasClickedOnKioskPromoProduct(position);
		}
	}

	/**
	 * This no-argument form is the kiosk promo's own scroll callback and is forwarded as
	 * userHasScrolledKioskPromo. It is separate from the two-argument block scroll overload below.
	 */
	@Override
	public void userHasScrolled() {
		if (listenerReference.get() != null) {
			listenerReference.get().userHasScrolledKioskPromo();
		}
	}

	// endregion

	@Override
	public void userHasScrolled(int blocId, int position) {
		// The position is stored only when a listener is present, keyed by block id, so
		// bindViewHolder can later restore the inner scroll offset.
		if (listenerReference.get() != null) {
			positionMap.put(blocId, position);
			listenerReference.get().userHasScrolled(blocId, position);
		}
	}

	@Override
	public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int sourceIndex, ItemBase item) {
		// The first chain handles holder-specific binding only. The second if/else below still
		// runs afterwards for every item.
		if (item instanceof CustomBlockItem) {
			List<ContentLight> contentLightList = ((CustomBlockItem) item).contentLights;
			// A CustomBlockItem with no content list is left unbound here. SparseIntArray.get
			// returns 0 for a missing key, so a block with no saved position starts at its first
			// element.
			if (contentLightList != null) {
				((CustomCellViewHolder)holder).bind(
						contentLightList,
						positionMap != null ? positionMap.get(sourceIndex) : 0,
						null
				);
			}
		}
		else if (item instanceof CustomItem) {
			// Unlike CustomBlockItem, this variant also passes its event key to the holder.
			CustomItem customItem = ((CustomItem)item);
			((CustomCellViewHolder)holder).bind(
					customItem.getContents(),
					positionMap != null ? positionMap.get(sourceIndex) : 0,
					customItem.getEventKey()
			);
		}
		else if (item instanceof LibraMemoriaItem) {
			((LibraMemoriaViewHolder)holder).bind((LibraMemoriaItem) item);
		}
		else if (item instanceof DigitekaHeaderItem) {
			((BlockTitleViewHolder)holder).bind(
					holder.itemView.getContext().getString(R.string.contentblock_label_digiteka),
					BlockModel.DEFAULT
			);
		}
		else if (item instanceof KioskPromoItem) {
			((KioskPromoViewHolder)holder).bind(kioskPromoData);
		}

		// Only promotion rows skip super.bindViewHolder. Custom, obituary, Digiteka header and
		// kiosk rows are bound above and then passed to the superclass as well.
		if (item instanceof PromotionItem) {
			((PromotionViewHolder) holder).bind((PromotionItem)item);
			// The click listener is replaced on every bind, so it always refers to the item
			// currently shown. It does nothing while the promotion has no event key.
			holder.itemView.setOnClickListener(view -> {
				if (listenerReference.get() != null) {
					PortalItemBase promotion = (PromotionItem) item;
					if (promotion.getEventKey() != null) {
						listenerReference.get().userHasClickedOnEventPromotion(promotion.getEventKey());
					}
				}
			});
		}
		else {
			super.bindViewHolder(holder, sourceIndex, item);
		}
	}

	@Override
	public int getItemViewType(int sourceIndex, ItemBase item) {
		// The first matching branch wins. The content-repository and portal variants of gallery
		// and magazine items share one view type, and therefore one holder class.
		if (item instanceof MediaGalleryItem || item instanceof GalleryItem) {
			return MEDIA_GALLERY_TYPE;
		}
		else if (item instanceof MagazineItem || item instanceof com.e_i.presse.repository.portal.items.MagazineItem) {
			return MAGAZINE_TYPE;
		}
		else if (item instanceof DigitekaItem) {
			return DIGITEKA_TYPE;
		}
		else if (item instanceof DigitekaHeaderItem) {
			return DIGITEKA_HEADER_TYPE;
		}
		else if (item instanceof LibraMemoriaItem) {
			return LIBRA_MEMORIA_TYPE;
		}
		else if (item instanceof KioskPromoItem) {
			return KIOSK_PROMO_TYPE;
		}
		else if (item instanceof PromotionItem) {
			return EVENT_PROMO_TYPE;
		}

		// Anything not matched above keeps the superclass's view type.
		return super.getItemViewType(sourceIndex, item);
	}

	/**
	 * Callbacks the host receives from this adapter, on top of those declared by the base
	 * listener.
	 */
	public interface Listener extends ListByBlockAdapterBase.Listener {
		void userHasScrolled(int blocId, int position);

		void userHasClickedOnCustomContent(int position, int id);
		void userHasClickedOnCustomReadLater(int position, int id, boolean markAsRead);

		@Override
		void userHasClickedOnGoToLibra(String s);
		void userHasClickedOnElectionBanner();

		void userHasClickedOnKioskPromoGoToKiosk(String s);
		void userHasClickedOnKioskPromoItemCancelButton(int position);
		void userHasClickedOnKioskPromoProduct(int position);
		void userHasScrolledKioskPromo();
		void userHasClickedOnEventPromotion(@NonNull String eventKey);
	}

	/**
	 * May be null, in which case bindViewHolder restores every custom cell to position 0.
	 */
	private final SparseIntArray positionMap;
}
