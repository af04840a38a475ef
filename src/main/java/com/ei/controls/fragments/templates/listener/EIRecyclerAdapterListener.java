package com.ei.controls.fragments.templates.listener;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ei.adapters.items.RecyclerItem;

/**
 * Owner of an EIRecyclerViewAdapter: builds and fills the rows of its items, and paginates.
 */
public interface EIRecyclerAdapterListener extends EIRecyclerListener {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, RecyclerItem item, int position);
}
