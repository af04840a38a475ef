/*
 * Labeled drop-down: a ConstraintLayout that inflates a label and a Spinner and reports what the
 * user chooses. The constructor reads the item and dropdown layouts from XML attributes, falling
 * back to Android's stock spinner layouts, and then inflates the views with the spinner disabled.
 * Either setItemsArray overload builds an ArrayAdapter with the item layout, from a string array
 * resource or from a list. setItems then applies the dropdown layout, sets an optional first
 * selection and enables the spinner. Each selection is passed to an OnItemChosenListener held
 * through a weak reference.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TextInputSpinnerLayout extends ConstraintLayout implements AdapterView.OnItemSelectedListener
{
    public interface OnItemChosenListener
    {
        void onItemChosen(View spinnerLayout, Object itemChosen, int position);
    }


    private TextView label;
    private Spinner spinner;

    /**
     * 0 means unset. readAttributes replaces 0 with an Android default layout, so neither field is
     * 0 after construction.
     */
    private int itemLayout = 0;
    private int dropdownLayout = 0;

    /**
     * Null until setListener is called. The reference is weak, so the listener must be kept alive
     * elsewhere.
     */
    private WeakReference<OnItemChosenListener> listenerReference;


    public TextInputSpinnerLayout(Context context)
    {
        this(context, null);
    }


    public TextInputSpinnerLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public TextInputSpinnerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Attributes are read before inflation, so both layout fields hold their final values
        // before any items can be set.
        readAttributes(context, attrs);
        initializeLayout(context);
    }


    // region initializing

    private void initializeLayout(Context context)
    {
        LayoutInflater
            .from(context)
            .inflate(R.layout.text_input_spinner_layout, this, true)
        ;

        // The views are taken by position, so the inflated layout must hold the label as its first
        // child and the Spinner as its second.
        label = (TextView) getChildAt(0);
        spinner = (Spinner) getChildAt(1);
        spinner.setOnItemSelectedListener(this);
        // The spinner stays disabled until setItems gives it an adapter, so an empty drop-down
        // cannot be opened.
        spinner.setEnabled(false);
    }


    private void readAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray attributes = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.TextInputSpinnerLayout
            );

            // styleable index 1: item layout
            itemLayout = attributes.getResourceId(
                    1,
                    0
            );

            // styleable index 0: dropdown layout
            dropdownLayout = attributes.getResourceId(
                    0,
                    0
            );

            // The TypedArray is recycled after reading; the two resource ids have already been
            // copied into the int fields.
            attributes.recycle();
        }

        if (itemLayout == 0)
        {
            // we use the default Android layout in case we can't find the custom one
            itemLayout = android.R.layout.simple_spinner_item;
        }

        if (dropdownLayout == 0)
        {
            // we use the default Android layout in case we can't find the custom one
            dropdownLayout = android.R.layout.simple_spinner_dropdown_item;
        }
    }


    private void setItems(ArrayAdapter adapter, int defaultSelectedItem)
    {
        if (adapter != null)
        {
            adapter.setDropDownViewResource(dropdownLayout);
            spinner.setAdapter(adapter);

            // Only an index inside the adapter is applied. With 3 items, 2 selects the third item,
            // while -1 or 3 keep the Spinner's own default selection of the first item.
            if ((defaultSelectedItem >= 0) && (defaultSelectedItem < adapter.getCount()))
            {
                spinner.setSelection(defaultSelectedItem);
            }

            // The spinner is enabled here even if setEnabled(false) was called on the layout
            // earlier.
            spinner.setEnabled(true);
        }
    }

    // endregion


    // region public setters

    public void setItemsArray(@ArrayRes int arrayResId, int defaultSelectedItem)
    {
        // The array resource is shown with the item layout resolved at construction; setItems adds
        // the dropdown layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.getContext(),
                arrayResId,
                itemLayout
        );

        setItems(adapter, defaultSelectedItem);
    }


    public void setItemsArray(List<?> items, int defaultSelectedItem)
    {
        // Raw ArrayAdapter: each list element is shown in the item layout through its toString().
        ArrayAdapter adapter = new ArrayAdapter(
                getContext(),
                itemLayout,
                items
        );

        setItems(adapter, defaultSelectedItem);
    }


    public Object getSelectedItem()
    {
        // Returns the adapter's item at the selected position, or null when there is no adapter or
        // no selection.
        return spinner.getSelectedItem();
    }


    public int getSelectionItemPosition()
    {
        return spinner.getSelectedItemPosition();
    }


    public void setLabelText(String labelText)
    {
        label.setText(labelText);
    }


    public void setLabelText(@StringRes int labelTextId)
    {
        setLabelText(getResources().getString(labelTextId));
    }


    public void setListener(OnItemChosenListener listener)
    {
        listenerReference = new WeakReference<>(listener);
    }

    // endregion


    // region overriding Layout

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The spinner is enabled or disabled together with the layout.
        spinner.setEnabled(enabled);
    }

    // endregion


    // region implementing AdapterView.OnItemSelectedListener

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        if ((listenerReference != null) && (listenerReference.get() != null))
        {
            // Passes this layout, not the Spinner, as the view, so one listener can serve several
            // of these layouts. The item comes from the adapter at the chosen position.
            listenerReference.get().onItemChosen(
                    this,
                    adapterView.getItemAtPosition(position),
                    position
            );
        }
    }


    /**
     * Nothing is reported for an empty selection; the listener hears only about chosen items.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    // endregion


    public void setSelection(int position)
    {
        // A selection set here goes straight to the Spinner, and the change is reported to the
        // listener through onItemSelected, just like a choice made by the user.
        if (spinner != null)
        {
            spinner.setSelection(position);
        }
    }
}
