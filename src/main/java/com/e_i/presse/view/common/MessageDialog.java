/*
 * Message dialog built on DialogFragmentBase, with a title, an optional body text, a positive
 * button and an optional negative button. The four newInstance overloads all end in the
 * six-argument one, which fills the base class fields and the text and sets whether the dialog can
 * be cancelled. createView takes the view built by the base class and puts the text into it, and a
 * click on the positive button notifies the Listener.
 */
package com.e_i.presse.view.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;

public class MessageDialog extends DialogFragmentBase<MessageDialog.Listener>
{
    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener
    {
        void userHasValidatedMessageDialog();
    }


    protected String text;

    
    public static MessageDialog newInstance(
            @StringRes int titleId,
            String text,
            @StringRes int positiveButtonId,
            Listener listener
    )
    {
        // Defaults cancelable to true.
        return newInstance(titleId, text, positiveButtonId, listener, true);
    }


    public static MessageDialog newInstance(
            @StringRes int titleId,
            String text,
            @StringRes int positiveButtonId,
            Listener listener,
            boolean cancelable
    )
    {
       // Passes 0 as the negative button text id; the overloads without a negative button use this
       // value.
       return newInstance(titleId, text, positiveButtonId, 0,  listener, cancelable);
    }
    
    
    public static MessageDialog newInstance(
            @StringRes int titleId,
            String text,
            @StringRes int positiveButtonId,
            @StringRes int negativeButtonId,
            Listener listener
    )
    {
        return newInstance(titleId, text, positiveButtonId, negativeButtonId, listener, true);
    }
    
    
    public static MessageDialog newInstance(
            @StringRes int titleId,
            String text,
            @StringRes int positiveButtonId,
            @StringRes int negativeButtonId,
            Listener listener,
            boolean cancelable
    )
    {
        MessageDialog dialog = new MessageDialog();

        // This is the DialogFragment setting: when it is false, the back key and touches outside
        // the dialog do not dismiss it.
        dialog.setCancelable(cancelable);

        dialog.titleId = titleId;
        dialog.positiveButtonTextId = positiveButtonId;
        dialog.negativeButtonTextId = negativeButtonId;
        dialog.listener = listener;
        dialog.text = text;
        
        return dialog;
    }

    
    // region Implementing DialogFragmentBase
    
    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_message_layout;
    }
    
    
    @Override
    public View createView()
    {
        View rootView = super.createView();
        
        // The text view is filled only when the root view exists and the text is non-empty;
        // otherwise it keeps whatever the layout gives it.
        if ((rootView != null) && (! StringUtils.isEmpty(text)))
        {
            TextView textTextView = rootView.findViewById(R.id.message_dialog_textview);
            textTextView.setText(text);
        }
        
        return rootView;
    }
    
    
    @Override
    public boolean handlePositiveButtonClick()
    {
        // The listener call is skipped when no listener was given, but the method returns true
        // either way.
        if (listener != null)
        {
            listener.userHasValidatedMessageDialog();
        }
        
        return true;
    }
    
    // endregion
}
