/*
 * Shows front page layouts as a single-choice list. It keeps the selected row's index, rebinds the
 * rows whose selection changed, and tells a weakly held listener whether any row is now selected.
 * Tapping the selected row clears the choice, and tapping another row moves the choice there.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;

import java.lang.ref.WeakReference;

class FrontPageSelectionAdapter extends ListAdapter<FrontPageLayout, FrontPageCellViewHolder> {

  /**
   * This is an index, not the item, so after a new list is submitted it points at whatever item
   * now sits there.
   */
  private int selectedItemPosition = RecyclerView.NO_POSITION;

  private final WeakReference<FrontPageSelectionAdapterListener> listenerReference;

  public FrontPageSelectionAdapter(FrontPageSelectionAdapterListener listenerReference) {
    super(DIFF_CALLBACK);
    this.listenerReference = new WeakReference<>(listenerReference);
  }

  public int getSelectedItemPosition() {
    return selectedItemPosition;
  }

  /**
   * Rebinds the old row, if there is one, and then the new row. It reports true unless the new
   * index is NO_POSITION. With row 2 selected, setSelectedItem(5) rebinds rows 2 and 5 and reports
   * true.
   */
  public void setSelectedItem(int newSelectedItemPosition) {
    int oldSelectedItemPosition = selectedItemPosition;
    selectedItemPosition = newSelectedItemPosition;
    if (oldSelectedItemPosition != RecyclerView.NO_POSITION) {
      notifyItemChanged(oldSelectedItemPosition);
    }
    notifyItemChanged(newSelectedItemPosition);
    listenerReference.get().userHasClickedOnPosition(newSelectedItemPosition != RecyclerView.NO_POSITION);
  }

  @Override
  public void onBindViewHolder(@NonNull final FrontPageCellViewHolder holder, final int position) {
    holder.onBindViewHolder(getItem(position), selectedItemPosition == position);
    holder.itemView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (listenerReference.get() == null) {
          return;
        }
        // If the tapped row is already selected, the selection is cleared, false is reported, and
        // only that row is rebound. If the listener is gone, the tap changes nothing.
        if (selectedItemPosition == holder.getAdapterPosition()) {
          selectedItemPosition = RecyclerView.NO_POSITION;
          listenerReference.get().userHasClickedOnPosition(false);
          notifyItemChanged(holder.getAdapterPosition());
        } else {
          setSelectedItem(holder.getAdapterPosition());
        }
      }

    });
  }

  @NonNull
  @Override
  public FrontPageCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return FrontPageCellViewHolder.newInstance(parent);
  }

  private static final DiffUtil.ItemCallback<FrontPageLayout> DIFF_CALLBACK = new DiffUtil.ItemCallback<FrontPageLayout>() {
    @Override
    public boolean areItemsTheSame(@NonNull FrontPageLayout oldFrontPageLayout, @NonNull FrontPageLayout newFrontPageLayout) {
      return oldFrontPageLayout.equals(newFrontPageLayout);
    }

    @Override
    public boolean areContentsTheSame(@NonNull FrontPageLayout oldItem, @NonNull FrontPageLayout newItem) {
      // Only titles are compared, so a layout whose other fields change but whose title stays the
      // same is not rebound.
      return oldItem.getTitle().equals(newItem.getTitle());
    }
  };

}
