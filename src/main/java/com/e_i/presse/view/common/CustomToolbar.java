/*
 * Toolbar with its own title, left (back) button, right button and clickable container, inflated
 * from a custom layout. Every constructor ends in the three-argument one, which calls
 * initializeLayout to inflate the layout into the toolbar and send clicks from all three clickable
 * views to onClick. onClick passes each click on to a Listener set through setListener and held
 * weakly. The other setters change the title's text, color and leading image and the images of the
 * two buttons; most of them do nothing when the target view is null.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.TextExtensionsKt;

import java.lang.ref.WeakReference;

public class CustomToolbar extends Toolbar implements View.OnClickListener
{
    public interface Listener
    {
        void userHasClickedOnBackButton();
        void userHasClickedOnRightButton();
        void userHasClickedOnToolbar();
    }


    protected TextView toolbarTitle;
    protected ImageView toolbarBackButton;
    protected ImageView toolbarRightButton;
    protected View toolbar;

    /**
     * Null until setListener is called. The reference is weak, so the listener must be kept alive
     * elsewhere for clicks to be reported.
     */
    protected WeakReference<Listener> customToolbarListenerReference;


    /**
     * The one- and two-argument constructors chain down with null attributes and a default style
     * attribute of 0, so the layout is set up in one place.
     */
    public CustomToolbar(Context context)
    {
        this(context, null);
    }


    public CustomToolbar(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }


    // region Initializing

    public void initializeLayout(Context context)
    {
        // Inflating with this toolbar as root attaches the layout's views to the toolbar itself.
        inflate(context, R.layout.custom_toolbar, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_alt));

        // During construction the toolbar has no parent yet, so getRootView() returns the toolbar
        // and these lookups search only the views just inflated.
        toolbarTitle = getRootView().findViewById(R.id.toolbar_title);

        toolbarBackButton = getRootView().findViewById(R.id.toolbar_back_button);
        toolbarBackButton.setOnClickListener(this);
        toolbarRightButton = getRootView().findViewById(R.id.toolbar_right_button);
        toolbarRightButton.setOnClickListener(this);
        toolbar = getRootView().findViewById(R.id.toolbar_container);
        toolbar.setOnClickListener(this);
    }

    // endregion


    // region user interactions

    @Override
    public void onClick(View view)
    {
        // Both checks are needed: the reference is null before setListener is called, and its
        // target may have been collected since.
        if ((customToolbarListenerReference != null) && (customToolbarListenerReference.get() != null))
        {
            // Clicks are told apart by comparing ids with those of the three views set up in
            // initializeLayout; a click whose id matches none of them is ignored.
            if (view.getId() == toolbarBackButton.getId())
            {
                customToolbarListenerReference.get().userHasClickedOnBackButton();
            }
            else if (view.getId() == toolbarRightButton.getId())
            {
                customToolbarListenerReference.get().userHasClickedOnRightButton();
            }
            else if (view.getId() == toolbar.getId())
            {
                customToolbarListenerReference.get().userHasClickedOnToolbar();
            }
        }
    }

    // endregion


    // region setting the label

    public void setLabelText(String labelText)
    {
        if (toolbarTitle != null)
        {
            toolbarTitle.setText(labelText);
        }
    }


    public void setLabelText(@StringRes int labelTextId)
    {
        // Turns the resource into a string and reuses the String overload, so the same null check
        // applies.
        setLabelText(getResources().getString(labelTextId));
    }


    public void setLabelDrawableLeft(String url, int size, int padding, int color)
    {
        if (toolbarTitle != null)
        {
            // The URL, size, padding and color are passed unchanged to the Kotlin text extension,
            // which acts on the title view.
            TextExtensionsKt._loadImageBeforeText(toolbarTitle, url, size, padding, color);
        }
    }


    public void setToolbarTextColor(int color)
    {
        if (toolbarTitle != null)
        {
            toolbarTitle.setTextColor(color);
        }
    }

    // endregion


    // region setting the left and right buttons (image only)

    public void setToolbarLeftButtonImage(Drawable drawable)
    {
        if (toolbarBackButton != null)
        {
            toolbarBackButton.setImageDrawable(drawable);
        }
    }


    /**
     * Same as the single-argument version, but it also tints the image with the given color
     * through a color filter.
     */
    public void setToolbarLeftButtonImage(Drawable drawable, int color)
    {
        if (toolbarBackButton != null)
        {
            toolbarBackButton.setImageDrawable(drawable);
            toolbarBackButton.setColorFilter(color);
        }
    }


    public void setToolbarRightButtonImage(Drawable drawable, String imageDescription)
    {
        if (toolbarRightButton != null)
        {
            toolbarRightButton.setImageDrawable(drawable);

            // An empty description leaves any content description already on the button as it is;
            // it does not clear it.
            if (! StringUtils.isEmpty(imageDescription))
            {
                toolbarRightButton.setContentDescription(imageDescription);
            }
        }
    }
    
    
    public void setToolbarRightButtonImageWithoutDescription(Drawable drawable)
    {
        // Passes an empty description, so by the rule above the button keeps whatever description
        // it had before.
        setToolbarRightButtonImage(drawable, "");
    }


    public void setToolbarRightButtonImage(@DrawableRes int drawableId, String imageDescription)
    {
        // The drawable is resolved with the current theme, so theme attributes inside it apply. It
        // is then handled like the Drawable overload.
        setToolbarRightButtonImage(
            ResourcesCompat.getDrawable(
                    getResources(), drawableId,
                    getContext().getTheme()
            ),
            imageDescription
        );
    }


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setToolbarRightButtonVisibility(int visibility)
    {
        toolbarRightButton.setVisibility(visibility);
    }

    // endregion


    // region listener setter

    public void setListener(Listener listener)
    {
        // Replaces any earlier listener. Passing null wraps null, so onClick then drops every
        // click.
        customToolbarListenerReference = new WeakReference<>(
                listener
        );
    }

    // endregion
}
