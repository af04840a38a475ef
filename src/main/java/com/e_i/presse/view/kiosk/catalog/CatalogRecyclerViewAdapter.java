/*
 * Turns the view model's CatalogItem list into rows of four view types: header, shelf title, issue
 * and highlighted issue, the last two sharing EditionViewHolder. ListAdapter diffs the rows with
 * DIFF_CALLBACK: issues are matched by isSameEdition, and other items by class and equality. Taps
 * in the header and title rows, on issue rows and on issue buttons go to a single
 * CatalogRecyclerViewAdapterListener. Button taps arrive as positions and are resolved back to
 * issues; positions holding no issue are ignored.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

/**
 * The catalogue: a header inviting a reader without the digital paper to subscribe, log in or
 * change offer, then each shelf's title followed by its issues, the issue put forward first.
 */
public class CatalogRecyclerViewAdapter extends ListAdapter<CatalogRecyclerViewAdapter.CatalogItem, RecyclerView.ViewHolder>
        implements EditionViewHolder.EditionViewHolderListener {

    /**
     * The highlighted issue has its own type, so its holder is created with the highlighted layout
     * and never reused for a plain issue.
     */
    private static final int HEADER_TYPE = 0;
    private static final int TITLE_TYPE = HEADER_TYPE + 1;
    private static final int EDITION_TYPE = TITLE_TYPE + 1;
    private static final int HIGHLIGHTED_EDITION_TYPE = EDITION_TYPE + 1;

    private final CatalogRecyclerViewAdapterListener listener;

    public CatalogRecyclerViewAdapter(CatalogRecyclerViewAdapterListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CatalogItem item = getItem(position);
        if (item instanceof HeaderItem) {
            return HEADER_TYPE;
        } else if (item instanceof TitleItem) {
            return TITLE_TYPE;
        }
        // Any item that is neither a header nor a title is taken to be an EditionItem.
        return ((EditionItem) item).element.isHighlighted ? HIGHLIGHTED_EDITION_TYPE : EDITION_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_TYPE:
                return new HeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.kiosk_catalog_header_layout));
            case TITLE_TYPE:
                return new TitleViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.kiosk_catalog_title_layout));
            default:
                // Both issue types end up here; only the highlighted flag differs.
                return EditionViewHolder.newInstance(parent, this, viewType == HIGHLIGHTED_EDITION_TYPE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CatalogItem item = getItem(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((HeaderItem) item);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((TitleItem) item);
        } else if (holder instanceof EditionViewHolder) {
            EditionElement element = ((EditionItem) item).element;
            ((EditionViewHolder) holder).bind(element);
            // Set at each bind, so the click reports the element just bound rather than that of
            // the row's earlier use.
            holder.itemView.setOnClickListener(v -> listener.userHasClickedOnEdition(element));
        }
    }

    /**
     * The issue at the position, null when the position holds no issue (e.g. the view has just
     * been recycled).
     */
    private EditionElement getEditionAt(int position) {
        // The size check covers a list shortened since the tap. The type check covers a header or
        // title now sitting at that position.
        if (position != RecyclerView.NO_POSITION && position < getItemCount() && getItem(position) instanceof EditionItem) {
            return ((EditionItem) getItem(position)).element;
        }
        return null;
    }

    @Override
    public void userHasClickedOnDownloadButton(int position) {
        EditionElement element = getEditionAt(position);
        if (element != null) {
            listener.userHasClickedOnEdition(element);
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        // Handled as a tap on the issue, like the download button.
        userHasClickedOnDownloadButton(position);
    }

    @Override
    public void userHasClickedOnCancelButton(int position) {
        EditionElement element = getEditionAt(position);
        if (element != null) {
            listener.userHasClickedOnCancel(element);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Items
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public abstract static class CatalogItem {
    }

    /**
     * The invitation shown to a reader who is not a full subscriber: an "essentiel" subscriber is
     * offered to change offer, anyone else to subscribe (when in-app purchase is on) and, when
     * signed out, to log in.
     */
    public static class HeaderItem extends CatalogItem {
        final boolean isUserAuthenticated;
        final boolean isEssential;

        public HeaderItem(boolean isUserAuthenticated, boolean isEssential) {
            this.isUserAuthenticated = isUserAuthenticated;
            this.isEssential = isEssential;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof HeaderItem && ((HeaderItem) o).isUserAuthenticated == isUserAuthenticated
                    && ((HeaderItem) o).isEssential == isEssential;
        }

        @Override
        public int hashCode() {
            // Gives each of the four flag combinations its own value, from 0 to 3, consistent with
            // equals.
            return (isUserAuthenticated ? 2 : 0) + (isEssential ? 1 : 0);
        }
    }

    /**
     * A shelf's title; the shelf of the favourite edition offers to change that edition.
     */
    public static class TitleItem extends CatalogItem {
        final String label;
        final boolean withModifyButton;

        public TitleItem(String label, boolean withModifyButton) {
            this.label = label;
            this.withModifyButton = withModifyButton;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TitleItem && ((TitleItem) o).label.equals(label) && ((TitleItem) o).withModifyButton == withModifyButton;
        }

        @Override
        public int hashCode() {
            // Hashes the label only; this agrees with equals, which compares the label as well.
            return label.hashCode();
        }
    }

    public static class EditionItem extends CatalogItem {
        public final EditionElement element;

        public EditionItem(EditionElement element) {
            this.element = element;
        }

        @Override
        public boolean equals(Object o) {
            // Content equality of the row rests on EditionElement.equals, which areContentsTheSame
            // uses to decide whether to bind again.
            return o instanceof EditionItem && ((EditionItem) o).element.equals(element);
        }

        @Override
        public int hashCode() {
            return element.hashCode();
        }
    }

    private static final DiffUtil.ItemCallback<CatalogItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CatalogItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CatalogItem oldItem, @NonNull CatalogItem newItem) {
            if (oldItem instanceof EditionItem && newItem instanceof EditionItem) {
                return ((EditionItem) oldItem).element.isSameEdition(((EditionItem) newItem).element);
            }
            // A header is the same row whatever its flags, so a log-in binds it again in place. A
            // title is the same row only when it is fully equal.
            return oldItem.getClass() == newItem.getClass() && (oldItem instanceof HeaderItem || oldItem.equals(newItem));
        }

        @Override
        public boolean areContentsTheSame(@NonNull CatalogItem oldItem, @NonNull CatalogItem newItem) {
            // Differs when a flag, the label or the element has changed, and the row is then bound
            // again.
            return oldItem.equals(newItem);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  View holders
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView message;
        private final View subscribeButton;
        private final View connectionButton;
        private final View changeOfferButton;
        private final View descriptionButton;
        /**
         * Kept from the last bind, because the description button is wired once in the constructor
         * and must report the current offer.
         */
        private boolean isEssential;

        HeaderViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.catalog_header_message);
            subscribeButton = view.findViewById(R.id.catalog_header_subscribe_button);
            connectionButton = view.findViewById(R.id.catalog_header_connection_button);
            changeOfferButton = view.findViewById(R.id.catalog_header_change_offer_button);
            descriptionButton = view.findViewById(R.id.catalog_header_description_button);
            subscribeButton.setOnClickListener(v -> listener.userHasClickedOnSubscribeButton());
            connectionButton.setOnClickListener(v -> listener.userHasClickedOnConnectionButton());
            changeOfferButton.setOnClickListener(v -> listener.userHasClickedOnChangeOffer());
            descriptionButton.setOnClickListener(v -> listener.userHasClickedOnDescriptionButton(isEssential));
        }

        void bind(HeaderItem item) {
            isEssential = item.isEssential;
            message.setText(item.isEssential ? R.string.kiosk_header_message_essential : R.string.kiosk_header_message);
            changeOfferButton.setVisibility(item.isEssential ? View.VISIBLE : View.GONE);
            // For example, a signed-in non-subscriber with purchase on sees only subscribe; a
            // signed-out one sees subscribe and log in. An essentiel subscriber sees change offer,
            // plus log in when signed out.
            subscribeButton.setVisibility(!item.isEssential && ApplicationData.isPurchaseFeatureActivated() ? View.VISIBLE : View.GONE);
            connectionButton.setVisibility(item.isUserAuthenticated ? View.GONE : View.VISIBLE);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final View modifyButton;

        TitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.catalog_title);
            modifyButton = view.findViewById(R.id.catalog_modify_button);
            // Wired once; bind only shows or hides the button for the favourite edition's shelf.
            modifyButton.setOnClickListener(v -> listener.userHasClickedOnModifyButton());
        }

        void bind(TitleItem item) {
            title.setText(item.label);
            modifyButton.setVisibility(item.withModifyButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Told of the taps in the catalogue.
     */
    public interface CatalogRecyclerViewAdapterListener {
        /**
         * A tap on an issue or on its download / update button.
         */
        void userHasClickedOnEdition(EditionElement editionElement);

        void userHasClickedOnCancel(EditionElement editionElement);

        void userHasClickedOnDescriptionButton(boolean isEssential);

        void userHasClickedOnModifyButton();

        void userHasClickedOnChangeOffer();

        void userHasClickedOnConnectionButton();

        void userHasClickedOnSubscribeButton();
    }
}
