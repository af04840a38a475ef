/*
 * Builds and fills one row of the front page list: newInstance inflates the row layout and wraps
 * it, and onBindViewHolder shows a layout's title and marks the row as selected or not.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

class FrontPageCellViewHolder extends RecyclerView.ViewHolder {

  private final CustomTextView frontPageTextView;

  private final ConstraintLayout container;

  private FrontPageCellViewHolder(View view) {
    super(view);
    frontPageTextView = view.findViewById(R.id.front_page_title);
    container = view.findViewById(R.id.container);
  }

  public static FrontPageCellViewHolder newInstance(ViewGroup parent) {
    View baseView = ViewUtils.INSTANCE.inflateView(parent, R.layout.on_boarding_list_item);
    return new FrontPageCellViewHolder(baseView);
  }

  private void setFrontPageTextView(String title) {
    frontPageTextView.setText(title);
  }

  /**
   * A null layout shows an empty title. The selected flag is set on both the text and its
   * container, so each can change its look with its own selected state.
   */
  public void onBindViewHolder(FrontPageLayout frontPageLayout, boolean isSelected) {
    setFrontPageTextView(frontPageLayout != null ? frontPageLayout.getTitle() : "");
    frontPageTextView.setSelected(isSelected);
    container.setSelected(isSelected);
  }

}
