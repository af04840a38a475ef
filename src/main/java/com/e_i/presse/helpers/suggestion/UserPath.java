package com.e_i.presse.helpers.suggestion;

/**
 * The way the user came to a content: from the home list, from "My news", from another list, or
 * from outside the app (notification, link).
 */
public enum UserPath {
    HEADLINE,
    MY_NEWS,
    LIST,
    EXTERNAL
}
