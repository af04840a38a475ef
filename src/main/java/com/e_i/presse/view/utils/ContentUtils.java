package com.e_i.presse.view.utils;

import android.annotation.SuppressLint;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.repository.content.object.ItemBase;

/**
 * Helpers on the contents and their relative URLs ("/section/.../keyword"): the section is the
 * first segment of the path, the keyword the last.
 */
public final class ContentUtils {

    // sections of the partner contents, which carry no ads
    static final String BRAND_CONTENT_SECTION = "contenus-de-marque";
    static final String EVENT_SECTION = "evenements";
    static final String EXPERTS_STATEMENT_SECTION = "paroles-d-experts";

    /**
     * Items of the paged lists are the same when equal; an item whose fields change is replaced.
     */
    public static final DiffUtil.ItemCallback<ItemBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<ItemBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull ItemBase oldItem, @NonNull ItemBase newItem) {
            return oldItem.equals(newItem);
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull ItemBase oldItem, @NonNull ItemBase newItem) {
            return oldItem.equals(newItem);
        }
    };

    private ContentUtils() {
    }

    private static String[] getSegments(String relativeUrl) {
        if (relativeUrl == null) {
            return new String[0];
        }
        String path = relativeUrl;
        // only the path counts: no query, no fragment
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String trimmed = path.replaceAll("^/+", "").replaceAll("/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /**
     * "sport" for "/sport/football"; null without a path.
     */
    public static String getSectionFromRelativeUrl(String relativeUrl) {
        String[] segments = getSegments(relativeUrl);
        return segments.length > 0 ? segments[0] : null;
    }

    /**
     * "football" for "/sport/football"; null without a path.
     */
    public static String getKeywordFromRelativeUrl(String relativeUrl) {
        String[] segments = getSegments(relativeUrl);
        return segments.length > 0 ? segments[segments.length - 1] : null;
    }

    public static boolean isBrandContentEventOrExpertStatement(String section) {
        return BRAND_CONTENT_SECTION.equals(section) || EVENT_SECTION.equals(section) || EXPERTS_STATEMENT_SECTION.equals(section);
    }

    private static boolean isOfSection(Keyword keyword, String section) {
        return keyword != null && section.equals(getSectionFromRelativeUrl(keyword.getRelativeUrl()));
    }

    public static boolean isBrandContent(Keyword keyword) {
        return isOfSection(keyword, BRAND_CONTENT_SECTION);
    }

    public static boolean isEvent(Keyword keyword) {
        return isOfSection(keyword, EVENT_SECTION);
    }

    public static boolean isExpertsStatement(Keyword keyword) {
        return isOfSection(keyword, EXPERTS_STATEMENT_SECTION);
    }

    /**
     * The badge of a multimedia content in the lists (0: none).
     */
    @DrawableRes
    public static int getMultimediaContentNewIcon(ContentLight content) {
        if (content == null) {
            return 0;
        }
        if (content.getType() == ContentType.VIDEO) {
            return R.drawable.ic_content_video;
        } else if (content.getType() == ContentType.GALLERY) {
            return R.drawable.ic_content_gallery;
        } else if (content.getType() == ContentType.AUDIO) {
            return R.drawable.ic_content_audio;
        }
        return 0;
    }
}
