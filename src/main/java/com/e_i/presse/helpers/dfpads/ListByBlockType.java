package com.e_i.presse.helpers.dfpads;

/**
 * The screens by block whose ads are targeted on their own: the home list and "My news".
 */
public enum ListByBlockType {
    MAIN_LIST,
    MY_NEWS
}
