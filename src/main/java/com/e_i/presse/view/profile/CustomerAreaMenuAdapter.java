/*
 * Shows a flat list of customer-area rows through ListAdapter, which diffs each submitted list
 * with DIFF_CALLBACK before calling getItemViewType, onCreateViewHolder and onBindViewHolder. The
 * view type chosen for a row fixes its layout and, for sub-menu rows, a start indent set once at
 * creation. Only menu rows are bound and clickable, and each click hands that row's WebMenu to the
 * Listener given at construction.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.profile.CustomerAreaFragmentViewModel.CustomerAreaItem;
import com.e_i.presse.view.profile.CustomerAreaFragmentViewModel.CustomerAreaMenuItem;
import com.e_i.presse.view.profile.CustomerAreaFragmentViewModel.CustomerAreaSubMenuItem;

/**
 * Rows of the customer area: menu entries, their sub-menu entries (indented) and the separators
 * between groups. A click on an entry goes to the listener with its menu.
 */
public class CustomerAreaMenuAdapter extends ListAdapter<CustomerAreaItem, RecyclerView.ViewHolder> {

    public interface Listener {
        void userHasClickedOnMenu(WebMenu menu);
    }

    private static final int VIEW_TYPE_MENU = 0;
    private static final int VIEW_TYPE_SUB_MENU = 1;
    private static final int VIEW_TYPE_SEPARATOR = 2;

    private static final DiffUtil.ItemCallback<CustomerAreaItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAreaItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CustomerAreaItem oldItem, @NonNull CustomerAreaItem newItem) {
            if (oldItem instanceof CustomerAreaMenuItem && newItem instanceof CustomerAreaMenuItem) {
                // Menu rows match by class and title, so a menu entry and a sub-menu entry with
                // the same title stay separate rows. Other rows, such as separators, match any row
                // of the same class.
                return oldItem.getClass() == newItem.getClass()
                        && ((CustomerAreaMenuItem) oldItem).menu.getTitle().equals(((CustomerAreaMenuItem) newItem).menu.getTitle());
            }
            return oldItem.getClass() == newItem.getClass();
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAreaItem oldItem, @NonNull CustomerAreaItem newItem) {
            // The item itself decides whether its content changed; when it did not, the row is not
            // redrawn.
            return oldItem.areContentTheSame(newItem);
        }
    };

    private final Listener listener;

    public CustomerAreaMenuAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CustomerAreaItem item = getItem(position);
        // Sub-menu items are tested before menu items, so a sub-menu row never falls into the menu
        // branch even if it also passes that test.
        if (item instanceof CustomerAreaSubMenuItem) {
            return VIEW_TYPE_SUB_MENU;
        }
        return item instanceof CustomerAreaMenuItem ? VIEW_TYPE_MENU : VIEW_TYPE_SEPARATOR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SEPARATOR) {
            // ViewHolder is abstract, hence the empty anonymous subclass; separators bind nothing.
            return new RecyclerView.ViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.customer_area_separator_layout)) {
            };
        }
        CustomerAreaMenuItemViewHolder holder = CustomerAreaMenuItemViewHolder.newInstance(parent);
        if (viewType == VIEW_TYPE_SUB_MENU) {
            View view = holder.itemView;
            // RecyclerView only recycles a holder into rows of the same view type, so setting the
            // indent once here keeps every sub-menu row indented and no menu row. The relative
            // start side follows right-to-left layouts.
            view.setPaddingRelative(view.getResources().getDimensionPixelSize(R.dimen.customer_area_sub_menu_indent),
                    view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomerAreaItem item = getItem(position);
        if (holder instanceof CustomerAreaMenuItemViewHolder && item instanceof CustomerAreaMenuItem) {
            final WebMenu menu = ((CustomerAreaMenuItem) item).menu;
            ((CustomerAreaMenuItemViewHolder) holder).bind(menu);
            // Set on each bind so that a recycled view clicks through to the menu of its current
            // row, not the one it showed before.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.userHasClickedOnMenu(menu);
                }
            });
        }
    }
}
