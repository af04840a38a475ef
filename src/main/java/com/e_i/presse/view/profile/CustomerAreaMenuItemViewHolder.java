/*
 * Holds one customer-area menu row and fills it from a WebMenu. The title is shown as text. When
 * the menu's style contains "ico-", that prefix is swapped for "ic_" and a drawable with the
 * resulting name is looked up in the app package. If no such drawable exists, or the style has no
 * icon prefix, the image is cleared.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;

public class CustomerAreaMenuItemViewHolder extends RecyclerView.ViewHolder {

    protected TextView titleTextView;
    private static final String PREFIX_ICON_VALUE = "ico-";
    private static final String DEFAULT_PREFIX_ICON_VALUE = "ic_";
    private ImageView menuImageView;

    public CustomerAreaMenuItemViewHolder(View view) {
        super(view);
        titleTextView = (TextView) view.findViewById(R.id.menu_title_textview);
        // The layout may lack this view; bind checks for null and then skips the icon and its
        // description.
        menuImageView = (ImageView) view.findViewById(R.id.menu_icon_imageview);
    }

    public static CustomerAreaMenuItemViewHolder newInstance(ViewGroup parent) {
        return new CustomerAreaMenuItemViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.customer_area_item_layout));
    }

    public void bind(final WebMenu menuItem) {
        if (menuItem != null) {
            titleTextView.setText(menuItem.getTitle());

            if (menuImageView != null) {
                if (!StringUtils.isEmpty(menuItem.getStyle()) && menuItem.getStyle().contains(PREFIX_ICON_VALUE)) {
                    int iconApplyRes;
                    // replace swaps every occurrence, not only a leading one. For example, the
                    // style "ico-account" becomes the drawable name "ic_account".
                    String iconApplyName = menuItem.getStyle().replace(PREFIX_ICON_VALUE, DEFAULT_PREFIX_ICON_VALUE);

                    // getIdentifier returns 0 when no drawable has that name, which is tested
                    // next.
                    iconApplyRes = itemView.getContext().getResources().getIdentifier(iconApplyName, "drawable",
                            itemView.getContext().getPackageName());

                    if (iconApplyRes != 0) {
                        menuImageView.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        itemView.getResources(),
                                        iconApplyRes, itemView.getContext().getTheme())
                        );
                    } else {
                        // Clearing matters because holders are recycled, so a reused row would
                        // otherwise keep the previous row's icon.
                        menuImageView.setImageDrawable(null);
                    }
                } else {
                    menuImageView.setImageDrawable(null);
                }
                // Set to the title whether or not an icon was found.
                menuImageView.setContentDescription(menuItem.getTitle());
            }
        }
    }

}
