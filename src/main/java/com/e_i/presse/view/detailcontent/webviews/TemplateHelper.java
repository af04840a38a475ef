/*
 * Assembles a complete HTML page for each kind of content by substituting values into template
 * strings. Each public method builds the body for its content type (article body, preview plus
 * paywall, component list, or summary plus posts) and hands it to page, which fills the global
 * template and inserts a head block carrying the viewport width, font size and an optional ad
 * script. Component links carry the component's position in its list, so a tapped link can be
 * mapped back to it. Every result is returned in a LiveData that already holds the page.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the HTML pages of the contents from the server's templates: each {{name}} of a template
 * is replaced by its value ("" when it has none). The global template frames the page; the others
 * give its parts (headline, stand first, images, tags, comments, paywall, Taboola). Links the
 * screens handle themselves point to {@link #LINK_SCHEME}: mainImage, component/{index},
 * instant/{key}/component/{index}.
 */
public class TemplateHelper {

    /**
     * Package-visible; every link this class builds starts with it, so changing it changes the
     * form of all of them.
     */
    static final String LINK_SCHEME = "app://";

    /**
     * Gives the page of an article, read in full.
     */
    public LiveData<String> getArticleHtml(TemplateList templates, Article article, float zoom, int width, boolean isSubscriber,
                                           @Nullable String adConfiguration, boolean isTablet, boolean isTaboolaEnabled) {
        // Articles always pass true for areAdsDisplayed, so the ad script depends only on the
        // content flag, the subscription and the configuration string.
        return page(templates, article, null, article.getBody(), zoom, width, isSubscriber, adConfiguration, true, isTablet, isTaboolaEnabled);
    }

    /**
     * Gives the page of a content the user has no access to: its preview, then the paywall. The
     * Poool paywall stands in for the app's own when it is on; a subscriber without the Essential
     * offer gets the Essential paywall.
     */
    public LiveData<String> getRestrictedContentHtml(TemplateList templates, ContentBase content, @Nullable EditorialEvent event, float zoom, int width,
                                                     boolean hasEssential, boolean isSubscriber, @Nullable String adConfiguration, boolean isTablet,
                                                     boolean isPooolPaywall, boolean areGamAdsDisplayed, boolean isTaboolaEnabled) {
        // Choice order: the alternative paywall wins whenever its flag is on; otherwise a
        // subscriber lacking the Essential offer gets the Essential template and everyone else the
        // standard one. A null template gives an empty paywall.
        final String paywall = isPooolPaywall ? templates.getPooolTemplate()
                : isSubscriber && !hasEssential ? templates.getEssentialPaywallTemplate() : templates.getPaywallTemplate();
        // The preview is plain text and is HTML-escaped, while the paywall template is markup and
        // is appended as is; a null preview gives an empty paragraph.
        final String body = "<p>" + TextUtils.htmlEncode(orEmpty(content.getPreviewText())) + "</p>" + orEmpty(paywall);
        return page(templates, content, event, body, zoom, width, isSubscriber, adConfiguration, areGamAdsDisplayed, isTablet, isTaboolaEnabled);
    }

    public LiveData<String> getRichContentHtml(TemplateList templates, RichContent content, @Nullable EditorialEvent event, int width, float zoom,
                                               boolean isSubscriber, @Nullable String adConfiguration, boolean areGamAdsDisplayed, boolean isTablet,
                                               boolean isTaboolaEnabled) {
        // Links here are component/{index}, the index counting every component of the list,
        // skipped ones included.
        final String body = components(templates, content.getComponents(), "component/");
        return page(templates, content, event, body, zoom, width, isSubscriber, adConfiguration, areGamAdsDisplayed, isTablet, isTaboolaEnabled);
    }

    /**
     * The summary comes first, then the posts in their order, each with its components.
     */
    public LiveData<String> getRichLiveHtml(TemplateList templates, RichLive content, @Nullable EditorialEvent event, int width, float zoom,
                                            boolean isSubscriber, @Nullable String adConfiguration, boolean areGamAdsDisplayed, boolean isTablet,
                                            boolean isTaboolaEnabled) {
        // Summary components get the same component/{index} links as a rich content; post
        // components carry the post key in their path, so the two never clash.
        final StringBuilder body = new StringBuilder(components(templates, content.getSummaryComponents(), "component/"));
        for (RichLive.Instant instant : content.getInstantList()) {
            // Each post becomes an article element with its key as id, holding its own HTML and
            // then its components, whose links include the key so component 0 of two posts stays
            // distinct.
            body.append("<article class=\"instant\" id=\"").append(instant.getKey()).append("\">").append(instant.getHtml())
                    .append(components(templates, instant.getComponents(), "instant/" + instant.getKey() + "/component/"))
                    .append("</article>");
        }
        return page(templates, content, event, body.toString(), zoom, width, isSubscriber, adConfiguration, areGamAdsDisplayed, isTablet, isTaboolaEnabled);
    }

    /**
     * Ads (the header bidding script and Taboola) are put in only for contents carrying ads, for
     * readers who are not subscribers.
     */
    private LiveData<String> page(TemplateList templates, ContentBase content, @Nullable EditorialEvent event, String body, float zoom, int width,
                                  boolean isSubscriber, @Nullable String adConfiguration, boolean areAdsDisplayed, boolean isTablet,
                                  boolean isTaboolaEnabled) {
        // Ads need both conditions: a content flagged for ads and a reader who is not a
        // subscriber. Example: a subscriber on an ad-carrying content gets neither the
        // recommendation block nor the ad script.
        final boolean withAds = content.getShouldAdsBeDisplayed() && !isSubscriber;
        final Map<String, String> values = new HashMap<>();
        // The body class combines device form and event: a tablet reading content of an event with
        // key k gets "tablet event-k", a phone with no event just "phone".
        values.put("cssClass", (isTablet ? "tablet" : "phone") + (event != null ? " event-" + event.getKey() : ""));
        // Headline and stand first are wrapped in their sub-templates only when non-empty, so an
        // absent value leaves no empty wrapper; the headline is escaped, the stand first goes in
        // as is.
        values.put("headline", TextUtils.isEmpty(content.getHeadline()) ? "" : fill(templates.getHeadLineTemplate(), "headline", TextUtils.htmlEncode(content.getHeadline())));
        values.put("title", TextUtils.htmlEncode(content.getTitle()));
        values.put("standFirst", TextUtils.isEmpty(content.getStandFirst()) ? "" : fill(templates.getStandFirstTemplate(), "standFirst", content.getStandFirst()));
        final List<Image> images = content.getImages();
        // Only the first image is shown, inside a mainImage link; no images leave the placeholder
        // empty.
        values.put("images", images == null || images.isEmpty() ? "" : "<a href=\"" + LINK_SCHEME + "mainImage\">" + image(templates.getImageTemplate(), images.get(0)) + "</a>");
        values.put("body", body + (withAds && isTaboolaEnabled ? orEmpty(templates.getTaboolanTemplate()) : ""));
        values.put("tagList", tags(templates, content.getKeywords()));
        values.put("comments", comments(templates, content));
        String html = fill(templates.getGlobalTemplate(), values);
        // The zoom becomes a percent font size, e.g. zoom 1.25 gives font-size:125%; the event's
        // CSS joins the same style block.
        final StringBuilder head = new StringBuilder("<meta name=\"viewport\" content=\"width=").append(width).append("\">")
                .append("<style>body{font-size:").append(Math.round(zoom * 100)).append("%}")
                .append(event != null ? event.getCss() : "").append("</style>");
        // The ad configuration goes in as a script only when ads apply, the caller allows them and
        // the string is non-empty.
        if (withAds && areAdsDisplayed && !TextUtils.isEmpty(adConfiguration)) {
            head.append("<script>").append(adConfiguration).append("</script>");
        }
        // The head block goes just before the closing head tag; if the template has none, it is
        // put at the very start of the page.
        final int headEnd = html.indexOf("</head>");
        html = headEnd >= 0 ? html.substring(0, headEnd) + head + html.substring(headEnd) : head + html;
        // A MutableLiveData built with a value holds it at once, so an observer gets the page as
        // soon as it subscribes.
        return new MutableLiveData<>(html);
    }

    private static String components(TemplateList templates, @Nullable List<BaseComponent> components, String linkPath) {
        final StringBuilder html = new StringBuilder();
        for (int i = 0; components != null && i < components.size(); i++) {
            final BaseComponent component = components.get(i);
            String inner = null;
            if (component instanceof NativeImagesComponent && !((NativeImagesComponent) component).getImages().isEmpty()) {
                inner = image(templates.getImgTemplate(), ((NativeImagesComponent) component).getImages().get(0));
            } else if (component instanceof NativeHtmlComponent) {
                inner = ((NativeHtmlComponent) component).getSource();
            }
            if (inner != null) {
                html.append("<a class=\"component\" href=\"").append(LINK_SCHEME).append(linkPath).append(i).append("\">").append(inner).append("</a>");
            }
        }
        return html.toString();
    }

    /**
     * The url goes in raw while the caption is escaped; a null template gives empty text through
     * fill.
     */
    private static String image(@Nullable String template, Image image) {
        final Map<String, String> values = new HashMap<>();
        values.put("url", image.getUrl());
        values.put("caption", TextUtils.htmlEncode(orEmpty(image.getCaption())));
        return fill(template, values);
    }

    /**
     * Each keyword fills the single-tag template with its url and escaped name; the joined tags
     * then fill {{tags}} of the list template. No keywords give no list at all.
     */
    private static String tags(TemplateList templates, @Nullable List<Keyword> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            return "";
        }
        final StringBuilder tags = new StringBuilder();
        for (Keyword keyword : keywords) {
            final Map<String, String> values = new HashMap<>();
            values.put("url", keyword.getRelativeUrl());
            values.put("name", TextUtils.htmlEncode(keyword.getName()));
            tags.append(fill(templates.getKeywordTemplate(), values));
        }
        return fill(templates.getKeywordsTemplate(), "tags", tags.toString());
    }

    /**
     * Nothing where comments are closed; the "no comment" template while there are none.
     */
    private static String comments(TemplateList templates, ContentBase content) {
        if (!content.getAreCommentsAllowed()) {
            return "";
        }
        final List<Comment> comments = content.getComments();
        if (comments == null || comments.isEmpty()) {
            return orEmpty(templates.getNoCommentTemplate());
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm", Locale.FRANCE);
        final StringBuilder list = new StringBuilder();
        for (Comment comment : comments) {
            final Map<String, String> values = new HashMap<>();
            values.put("author", TextUtils.htmlEncode(comment.getAuthor()));
            values.put("date", dateFormat.format(comment.getDate()));
            values.put("title", TextUtils.htmlEncode(comment.getTitle()));
            values.put("text", TextUtils.htmlEncode(comment.getText()));
            list.append(fill(templates.getCommentTemplate(), values));
        }
        final Map<String, String> values = new HashMap<>();
        // The count comes from the content's own counter, not the size of the list, so the two can
        // differ.
        values.put("count", String.valueOf(content.getNumberOfComments()));
        values.put("comments", list.toString());
        return fill(templates.getCommentListTemplate(), values);
    }

    private static String fill(@Nullable String template, String name, String value) {
        final Map<String, String> values = new HashMap<>();
        values.put(name, value);
        return fill(template, values);
    }

    /**
     * Replaces each {{name}} of the template by its value, or by "" when it has none.
     */
    static String fill(@Nullable String template, Map<String, String> values) {
        // Optional templates rely on this: a null one simply yields empty text.
        if (template == null) {
            return "";
        }
        final StringBuilder html = new StringBuilder();
        int start = 0;
        int open;
        // Text before each {{ is copied, the name up to the next }} is looked up, and scanning
        // resumes after the }}. Example: "a{{x}}b" with x=1 gives "a1b". Inserted values are not
        // scanned again, and an unclosed {{ ends the scan, the rest being copied with its braces.
        while ((open = template.indexOf("{{", start)) >= 0) {
            final int close = template.indexOf("}}", open);
            if (close < 0) {
                break;
            }
            html.append(template, start, open).append(orEmpty(values.get(template.substring(open + 2, close))));
            start = close + 2;
        }
        return html.append(template.substring(start)).toString();
    }

    private static String orEmpty(@Nullable String text) {
        return text != null ? text : "";
    }
}
