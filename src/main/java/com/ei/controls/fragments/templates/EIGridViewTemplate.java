package com.ei.controls.fragments.templates;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ei.R;
import com.ei.adapters.EIListAdapter;
import com.ei.adapters.EIListAdapterInterface;
import com.ei.adapters.items.EIListItem;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.templates.listener.EIListListener;
import com.ei.utils.Log;

import java.util.ArrayList;

/**
 * Base fragment that shows EIListItem objects in a GridView and hands the represented object of a
 * tapped cell to itemWasSelected. Subclasses supply the initial items, the layout and the
 * selection handling.
 */
public abstract class EIGridViewTemplate extends EIFragment implements EIListAdapterInterface, AdapterView.OnItemClickListener
{

	//****************************************************************************************************************************
	//###	INSTANCE VARIABLES
	//****************************************************************************************************************************
	
	private EIListAdapter adapter;
	
	private GridView gridView;
	
	private ImageView imgView;
	
	//****************************************************************************************************************************
	//###	INSTANCE METHODS [GETTERS]
	//****************************************************************************************************************************	
	

	public EIListAdapter getGridAdapter()
	{
		// The adapter is built on first use, so any mutator or listener setter called before the
		// view exists still fills the same adapter that the grid attaches to later.
		if(adapter == null)
		{
			adapter = new EIListAdapter(getItems(), this);
			// Runs once, when the adapter is created, so an onItemsSet override also sees the
			// initial items from getItems().
			onItemsSet(adapter.getItems());
		}
		
		return adapter;
	}
	
	/**
	 * Null until onCreateMainView has run.
	 */
	public GridView getGridView()
	{
		return gridView;
	}

	public ImageView getImgView()
	{
		return imgView;
	}		
	
	//****************************************************************************************************************************
	//###	INSTANCE METHODS [MUTATORS]
	//****************************************************************************************************************************
	
	/** add the item passed to the end of the current list */
	public void addItem(EIListItem item)
	{
		// A failure is only logged and not rethrown. If the adapter call throws, onItemsSet is
		// skipped for that change.
		try
		{
			getGridAdapter().addItem(item);
			onItemsSet(getGridAdapter().getItems());
		}
		catch (Exception e)
		{
			Log.e("Unable to add items.");
		}
	}
	
	/** add the list of items passed to the end of the current list */
	public void addItems(ArrayList<EIListItem> items)
	{
		try
		{
			getGridAdapter().addItems(items);
			onItemsSet(getGridAdapter().getItems());
		}
		catch (Exception e)
		{
			Log.e("Unable to add items.");
		}
	}
	
	/** removes the items currently in the grid */
	public void clearItems()
	{
		try
		{
			getGridAdapter().clearItems();
			onItemsSet(getGridAdapter().getItems());
		}
		catch (Exception e)
		{
			Log.e("Unable to clear items.");
		}
	}
	
	/** removes the item from the list */
	public void removeItem(EIListItem item)
	{
		try
		{
			getGridAdapter().removeItem(item);
			onItemsSet(getGridAdapter().getItems());
		}
		catch (Exception e)
		{
			Log.e("Unable to remove items.");
		}
	}
	
	/** replaces the list of items currently in the grid */
	public void replaceItems(ArrayList<EIListItem> items)
	{
		try
		{
			getGridAdapter().setItems(items);
			onItemsSet(getGridAdapter().getItems());
		}
		catch (Exception e)
		{
			Log.e("Unable to replace items.");
		}
	}
	
	//****************************************************************************************************************************
	//###	INSTANCE METHODS [OVERRIDE & PROTOCOLS]
	//****************************************************************************************************************************
	
	public void notifyDataSetChanged()
	{
		getGridAdapter().notifyDataSetChanged();
	}

	@Override
	public boolean useStickySections()
	{
		// Returns false because sticky sections are not supported with grids. The sticky header
		// methods below do nothing.
		return false;
	}
	
	/** Sticky sections ARE NOT SUPPORTED with GRIDS */
	@Override
	public View getStickyHeaderView()
	{
		return null;
	}
	
	/** Sticky sections ARE NOT SUPPORTED with GRIDS */
	@Override
	public void setStickyHeaderView(View view)
	{
		//left blank
	}

	/** Sticky sections ARE NOT SUPPORTED with GRIDS */
	@Override
	public void setStickyHeaderViewOffset(int offset)
	{
		//left blank
	}

	@Override
	public Drawable getDisclosureIcon()
	{
		return null;
	}

	@Override
	public Class<?> getFilterClass()
	{
		return null;
	}
	
	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(getGridLayout(), container, false);
		
		// The layout from getGridLayout() must contain main_GV, or the setAdapter call below
		// fails. If main_IV is absent, getImgView() returns null.
		imgView = (ImageView) view.findViewById(R.id.main_IV);
		gridView = (GridView) view.findViewById(R.id.main_GV);
		
		// The same adapter serves as the grid's data source and as its scroll listener.
		gridView.setAdapter(getGridAdapter());
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(getGridAdapter());
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		//getting the clicked item and passing to the clicked method
		EIListItem item = (EIListItem)parent.getItemAtPosition(position);
		// Cells hold EIListItem objects, so the cast gets back the item, and only its represented
		// object is passed on.
		itemWasSelected(item.getRepresentedObject());
	}

	/** Override this to receive notice of items loading or being manipulated */
	public void onItemsSet(ArrayList<EIListItem> items) {}
	
	/** the initial items of the grid; empty by default */
	public ArrayList<? extends EIListItem> getItems()
	{
		// Consulted only when the adapter is first created; returning a new list later has no
		// effect.
		return new ArrayList<>();
	}
	
	//****************************************************************************************************************************
	//###	ABSTRACTS
	//****************************************************************************************************************************
	
	/** called with the represented object of the item that was selected in the grid */
	public abstract void itemWasSelected(Object object);
	
	//****************************************************************************************************************************
	//###	IN THE EVENT THE PARENT LIST WANTS TO BE SET
	//****************************************************************************************************************************
	
	/** sets the listener on the adapter so the parent list can react */
	public void setEIListListener(EIListListener listener)
	{
		getGridAdapter().setListener(listener);
	}
	
	/** puts the pagination into error mode and refreshes the grid */
	public void setPaginationOnErrorMode(String errorMode)
	{
		getGridAdapter().setPaginationOnErrorMode(errorMode);
		// The grid is refreshed so it redraws in the new pagination state. restorePagination does
		// the same.
		getGridAdapter().notifyDataSetChanged();
	}
	
	/** We can reset the pagination from error mode */
	public void restorePagination()
	{
		getGridAdapter().restorePagination();
		getGridAdapter().notifyDataSetChanged();
	}
	
	//****************************************************************************************************************************
	//###	IN THE EVENT THE PARENT LIST WANTS TO SCROLL
	//****************************************************************************************************************************
	
	/** passes the scroll listener down to the adapter */
	public boolean setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		if(getGridAdapter() != null)
		{
			getGridAdapter().setOnScrollListener(onScrollListener);
			return true;
		}
		
		return false;
	}
	
	//****************************************************************************************************************************
	//###	LAYOUT OVERRIDES
	//****************************************************************************************************************************
	
	/** the xml layout resource that houses the grid */
	public int getGridLayout()
	{
		// Override to use another layout. It must still provide the main_GV and main_IV ids.
		return R.layout.lisa_grid_layout;
	}
}
