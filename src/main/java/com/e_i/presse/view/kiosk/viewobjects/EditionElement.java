package com.e_i.presse.view.kiosk.viewobjects;

import androidx.annotation.Nullable;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;

import java.util.Date;
import java.util.Objects;

/**
 * What a cell of the kiosk shows of an issue: its edition (code and label), cover, date, and where
 * it stands on the device (downloaded, to update, downloading with its progress). downloadStatus
 * is ERROR when no download of the issue runs.
 */
public class EditionElement {

    public final String editionKey;
    public final String text;
    public final String imageUrl;
    public final boolean isDownloaded;
    public final boolean shouldBeUpdated;
    public final DownloadProductStatus downloadStatus;
    public final float progress;
    public final Date publicationDate;
    public final boolean requiresResourceToBeViewed;
    public final boolean isHighlighted;
    @Nullable
    public final DatedEdition.Universe universe;
    public final boolean isPdf;

    public EditionElement(String editionKey, String text, String imageUrl, boolean isDownloaded, boolean shouldBeUpdated,
                          DownloadProductStatus downloadStatus, float progress, Date publicationDate,
                          boolean requiresResourceToBeViewed, boolean isHighlighted,
                          @Nullable DatedEdition.Universe universe, boolean isPdf) {
        this.editionKey = editionKey;
        this.text = text;
        this.imageUrl = imageUrl;
        this.isDownloaded = isDownloaded;
        this.shouldBeUpdated = shouldBeUpdated;
        this.downloadStatus = downloadStatus;
        this.progress = progress;
        this.publicationDate = publicationDate;
        this.requiresResourceToBeViewed = requiresResourceToBeViewed;
        this.isHighlighted = isHighlighted;
        this.universe = universe;
        this.isPdf = isPdf;
    }

    /**
     * A download is running for the issue: it is starting, loading, or being unpacked.
     */
    public boolean isDownloading() {
        return downloadStatus == DownloadProductStatus.STARTING || downloadStatus == DownloadProductStatus.LOADING
                || downloadStatus == DownloadProductStatus.THUMBNAIL_LOADED || downloadStatus == DownloadProductStatus.UNPACKING;
    }

    /**
     * The same issue: same edition code and publication date.
     */
    public boolean isSameEdition(EditionElement other) {
        return other != null && Objects.equals(editionKey, other.editionKey) && Objects.equals(publicationDate, other.publicationDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EditionElement that = (EditionElement) o;
        return isSameEdition(that) && isDownloaded == that.isDownloaded && shouldBeUpdated == that.shouldBeUpdated
                && Float.compare(that.progress, progress) == 0 && isHighlighted == that.isHighlighted
                && downloadStatus == that.downloadStatus && Objects.equals(imageUrl, that.imageUrl) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(editionKey, publicationDate);
    }
}
