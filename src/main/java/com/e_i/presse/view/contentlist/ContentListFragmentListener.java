/*
 * Navigation callbacks the host of a content list implements. ContentListFragmentBase resolves row
 * clicks to contents, links, folder URLs and module URLs and passes them here, and it checks that
 * the listener exists first.
 */
package com.e_i.presse.view.contentlist;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.core.view.FragmentBaseListener;

import java.util.List;

public interface ContentListFragmentListener extends FragmentBaseListener {

  /**
   * position is an index within contents, not an adapter row.
   */
  void userHasClickedOnContent(List<ContentLight> contents, int position, UserPath userPath);

  void userHasClickedOnLink(Link link);

  void userHasClickedOnLink(String link);

  void userHasClickedOnReadLaterButton(ContentLight content);

  /**
   * ContentListFragmentBase passes the list link's event key here.
   */
  void userHasClickedOnPortalListLink(String url);

  void userHasClickedOnLink(String url, String title);

  void userHasClickedOnTaboolaContent(String url, boolean isOrganic);

  void userHasClickedOnFolderReadMore(String url);

  void userHasClickedOnGoToLibra(String url);

  void userHasClickedOnGenericModule(String url);

  void userHasClickedOnKeywordBlock(MenuListContent block);

  void userHasClickedOnElectionBanner();
}
