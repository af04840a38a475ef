/*
 * Immutable snapshot of one product download's progress, created only through static factories
 * that fix the status, message and percentage for each stage. STARTING, LOADING and
 * THUMBNAIL_LOADED can carry a DownloadCanceller, while ERROR, SUCCESS and UNPACKING pass none, so
 * cancelDownload does nothing on those. Equality and hashing look only at status and data,
 * ignoring message, percentage and canceller.
 */
package com.e_i.presse.helpers.datededitiondownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.webservice.DownloadCanceller;

import java.util.Objects;

/**
 * State of a product download.
 * @param <T> Downloaded product type
 */
public class DownloadProduct<T extends DownloadedProductBase> {
    @NonNull
    public final DownloadProductStatus status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;
    /**
     * 0 for STARTING, ERROR and THUMBNAIL_LOADED, 100 for SUCCESS and UNPACKING, and the caller's
     * value for LOADING.
     */
    public final float downloadPercentage;
    /**
     * Reachable only through cancelDownload; null for the final stages and whenever a caller
     * passes none.
     */
    @Nullable
    private final DownloadCanceller downloadCanceller;

    private DownloadProduct(@NonNull DownloadProductStatus status, @Nullable T data, @Nullable String message, float downloadPercentage, @Nullable DownloadCanceller downloadCanceller) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.downloadPercentage = downloadPercentage;
        this.downloadCanceller = downloadCanceller;
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> starting(@Nullable T data, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.STARTING, data, null, 0, downloadCanceller);
    }

    /**
     * The only factory that sets a message; every other state has a null message.
     */
    public static <T extends DownloadedProductBase> DownloadProduct<T> error(String message, @Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.ERROR, data, message, 0, null);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> success(@Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.SUCCESS, data, null, 100, null);
    }

    /**
     * The percentage is stored as given, with no clamping to 0–100.
     */
    public static <T extends DownloadedProductBase> DownloadProduct<T> loading(@Nullable T data, float downloadPercentage, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.LOADING, data, null, downloadPercentage, downloadCanceller);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> unpacking(@Nullable T data) {
        return new DownloadProduct<>(DownloadProductStatus.UNPACKING, data, null, 100, null);
    }

    public static <T extends DownloadedProductBase> DownloadProduct<T> thumbnailLoaded(@Nullable T data, @Nullable DownloadCanceller downloadCanceller) {
        return new DownloadProduct<>(DownloadProductStatus.THUMBNAIL_LOADED, data, null, 0, downloadCanceller);
    }

    /**
     * Does nothing when this state has no canceller, so it can be called on any state.
     */
    public void cancelDownload() {
        if (this.downloadCanceller != null) {
            this.downloadCanceller.cancelDownload();
        }
    }

    /**
     * Note : On this equals implementation, we only check for the status too be equals and if data is equals.
     * @param o Other class to be tested against this one.
     * @return true if o is equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadProduct<?> that = (DownloadProduct<?>) o;
        // Because percentage is ignored, two LOADING states for the same data at 20 and 60 percent
        // compare equal.
        return status == that.status && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal states always share a hash code.
        return Objects.hash(status, data);
    }
}
