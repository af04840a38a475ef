package com.e_i.presse.view.detailcontent;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.entity.Entity;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.comment.CommentFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Test host of the detail screens, in place of MainActivity: shows one fragment and records the
 * callbacks it receives.
 */
public class DetailHostActivity extends FragmentActivity implements ArticleDetailFragment.Listener,
        RestrictedDetailFragment.Listener, SurveyDetailFragment.Listener, CommentFragment.Listener {

    public static final int CONTAINER_ID = 4242;

    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_News);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
    }

    @Override
    public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
    }

    @Override
    public void userHasClickedOnBackButton() {
        calls.add("back");
    }

    @Override
    public void userHasClickedOnComments(ContentBase content) {
        calls.add("comments " + content.getKey());
    }

    @Override
    public void userHasClickedOnDisplaySettingsButton() {
        calls.add("zoom");
    }

    @Override
    public void userHasClickedOnExternalContent(String url) {
        calls.add("external " + url);
    }

    @Override
    public void userHasClickedOnCmpButton() {
        calls.add("cmp");
    }

    @Override
    public void userHasClickedOnInternalContent(ContentLight content, HashMap<String, String> trackingProperties) {
        calls.add("internal content " + content.getKey());
    }

    @Override
    public void userHasClickedOnInternalContentList(MenuListContent menuListContent, HashMap<String, String> trackingProperties) {
        calls.add("internal list");
    }

    @Override
    public void userHasClickedOnInternalEntity(Entity entity, HashMap<String, String> trackingProperties) {
        calls.add("internal entity " + entity.getLabel());
    }

    @Override
    public void userHasClickedOnKioskLink() {
        calls.add("kiosk");
    }

    @Override
    public void userHasClickedOnKeyword(Keyword keyword) {
        calls.add("keyword " + keyword.getName());
    }

    @Override
    public void userHasClickedOnReadLaterButton(ContentBase content) {
        calls.add("read later " + content.getKey());
    }

    @Override
    public void userHasClickedOnRelatedContent(ContentLight content) {
        calls.add("related " + content.getKey());
    }

    @Override
    public void userHasClickedOnLink(String link) {
        calls.add("link " + link);
    }

    @Override
    public void userHasClickedOnSubscribeButton(String articleUrl) {
        calls.add("subscribe " + articleUrl);
    }

    @Override
    public void userHasClickedOnSuggestedContent(ContentLight content, UserPath userPath, List<ContentLight> contentList) {
        calls.add("suggestion " + content.getKey());
    }

    @Override
    public void userHasClickedOnGallery(ContentBase content, List<Image> images) {
        calls.add("gallery " + content.getKey());
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        calls.add("connection");
    }

    @Override
    public void userHasClickedOnChangeOffer() {
        calls.add("change offer");
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent keywordMenu) {
        calls.add("keyword " + keywordMenu.getTitle());
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
        calls.add("taboola " + url);
    }
}
