package com.e_i.presse.core.view;

import androidx.annotation.Nullable;

/**
 * Wraps a value posted through a LiveData that must be acted upon only once (a dialog to show, a
 * list to refresh), even when the observer is attached again after a configuration change.
 */
public class Event<T> {

    private final T content;

    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content the first time only, then null.
     */
    @Nullable
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * Returns the content whether or not it was already handled.
     */
    public T peekContent() {
        return content;
    }
}
