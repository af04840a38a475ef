package com.e_i.presse.helpers.contenthistory;

/**
 * Where a content stands in the user's reading history: never read, read, or read before its
 * last update.
 */
public enum HistoryState {
    NEW,
    READ,
    UPDATED
}
