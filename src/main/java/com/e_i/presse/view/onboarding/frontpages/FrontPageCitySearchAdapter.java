/*
 * Lists paged cities for the front page city search. A row gets a header look when its area
 * differs from the row above, and a plain city look otherwise. A tap reports the row's current
 * adapter position to a weakly held listener, and taps are ignored once that listener has been
 * collected.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.location.City;

import java.lang.ref.WeakReference;

class FrontPageCitySearchAdapter extends PagedListAdapter<City, FrontPageCitySearchCellBaseViewHolder> {

  private static final int CITY_AREA = 0;
  private static final int CITY = 1;

  private final WeakReference<FrontPageCitySearchAdapterListener> listenerReference;

  public FrontPageCitySearchAdapter(FrontPageCitySearchAdapterListener listenerReference) {
    super(DIFF_CALLBACK);
    this.listenerReference = new WeakReference<>(listenerReference);
  }

  @Override
  public int getItemViewType(int position) {
    // Row 0 is always a header. Any other row is a header only when its city's area name differs
    // from the previous city's. With area A at row 0 and area B at row 1, row 1 is a header.
    // Unloaded (null) neighbours count as a plain city.
    if (position == 0) {
      return CITY_AREA;
    }
    City currentCity = getItem(position - 1);
    City city = getItem(position);
    return currentCity == null
      || city == null
      || city.area.name.equals(currentCity.area.name)
      ? CITY
      : CITY_AREA;
  }

  @Override
  public void onBindViewHolder(@NonNull final FrontPageCitySearchCellBaseViewHolder holder, int position) {
    // Header rows are bound with the city at that same position, so the header holder receives
    // that city.
    holder.onBindViewHolder(getItem(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is read at tap time, not at bind time, so it still matches the row after
        // items move.
        if (listenerReference.get() != null) {
          listenerReference.get().userHasClickedOnElement(holder.getAdapterPosition());
        }
      }
    });
  }

  @NonNull
  @Override
  public FrontPageCitySearchCellBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch (viewType) {
      case CITY:
        return FrontPageCitySearchCellViewHolder.newInstance(parent);
      default:
      case CITY_AREA:
        return FrontPageCitySearchHeaderCellViewHolder.newInstance(parent);
    }
  }

  private static final DiffUtil.ItemCallback<City> DIFF_CALLBACK = new DiffUtil.ItemCallback<City>() {
    @Override
    public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
      return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
      // Contents never count as equal, so items judged the same are still rebound on every list
      // update.
      return false;
    }
  };

}
