/*
 * Each method reports a tap on a detail screen, along with what the host needs to act on it.
 */
package com.e_i.presse.view.detailcontent;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.entity.Entity;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.suggestion.UserPath;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks shared by every content detail screen to its host (MainActivity implements them all).
 * Navigation is decided by the host.
 */
public interface ContentDetailFragmentListener extends FragmentBaseListener {

    void userHasClickedOnCmpButton();

    /**
     * Called with the content that is shown; ContentDetailFragmentBase calls it only once that
     * content is loaded.
     */
    void userHasClickedOnComments(ContentBase content);

    void userHasClickedOnConnectionButton();

    void userHasClickedOnDisplaySettingsButton();

    void userHasClickedOnExternalContent(String url);

    void userHasClickedOnInternalContent(ContentLight content, HashMap<String, String> trackingProperties);

    void userHasClickedOnInternalContentList(MenuListContent menuListContent, HashMap<String, String> trackingProperties);

    void userHasClickedOnInternalEntity(Entity entity, HashMap<String, String> trackingProperties);

    void userHasClickedOnKeyword(Keyword keyword);

    void userHasClickedOnKioskLink();

    void userHasClickedOnLink(String link);

    void userHasClickedOnReadLaterButton(ContentBase content);

    void userHasClickedOnRelatedContent(ContentLight content);

    /**
     * articleUrl is the URL of the content shown when the tap happened.
     */
    void userHasClickedOnSubscribeButton(String articleUrl);

    /**
     * Receives the suggested content, the screen's user path and the contentList the screen was
     * given, so the host can open the suggestion within that list.
     */
    void userHasClickedOnSuggestedContent(ContentLight content, UserPath userPath, List<ContentLight> contentList);
}
