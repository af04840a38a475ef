package com.e_i.presse.view.kiosk.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

/**
 * Cell of an issue: its cover, edition and date, and the button of where it stands: download,
 * update (a newer version is out), or cancel with the progress while it downloads. A downloaded
 * up-to-date issue shows no button: a tap on the cell opens it. Views missing from a layout are
 * left out.
 */
public class EditionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Told of the buttons of the cell, by adapter position.
     */
    public interface EditionViewHolderListener {
        void userHasClickedOnDownloadButton(int position);

        void userHasClickedOnCancelButton(int position);

        void userHasClickedOnUpdateButton(int position);
    }

    protected final ImageView caption;
    @Nullable private final TextView title;
    @Nullable private final TextView date;
    @Nullable private final View downloadButton;
    @Nullable private final View updateButton;
    @Nullable private final View cancelButton;
    @Nullable private final ProgressBar progressBar;

    /**
     * Without a listener (a screen of downloaded issues only), the buttons do nothing.
     */
    public EditionViewHolder(@NonNull View view, @Nullable EditionViewHolderListener listener) {
        super(view);
        caption = view.findViewById(R.id.edition_caption);
        title = view.findViewById(R.id.edition_title);
        date = view.findViewById(R.id.edition_date);
        downloadButton = view.findViewById(R.id.edition_download_button);
        updateButton = view.findViewById(R.id.edition_update_button);
        cancelButton = view.findViewById(R.id.edition_cancel_button);
        progressBar = view.findViewById(R.id.edition_progress);
        if (listener == null) {
            return;
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(v -> listener.userHasClickedOnDownloadButton(getAdapterPosition()));
        }
        if (updateButton != null) {
            updateButton.setOnClickListener(v -> listener.userHasClickedOnUpdateButton(getAdapterPosition()));
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> listener.userHasClickedOnCancelButton(getAdapterPosition()));
        }
    }

    public void bind(EditionElement edition) {
        if (title != null) {
            title.setText(edition.text);
        }
        if (date != null) {
            date.setText(DateToStringUtils.getDateWithDayNameUtcFormat(edition.publicationDate));
        }
        ImageLoadingUtils.loadImageFromUrl(caption, edition.imageUrl, R.drawable.sh_placeholder, ImageView.ScaleType.FIT_CENTER);
        caption.setContentDescription(edition.text);

        boolean isDownloading = edition.isDownloading();
        setVisible(cancelButton, isDownloading);
        setVisible(progressBar, isDownloading);
        setVisible(updateButton, !isDownloading && edition.isDownloaded && edition.shouldBeUpdated);
        setVisible(downloadButton, !isDownloading && !edition.isDownloaded);
        if (progressBar != null) {
            progressBar.setProgress((int) edition.progress);
        }
    }

    private static void setVisible(@Nullable View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static EditionViewHolder newInstance(ViewGroup parent, @Nullable EditionViewHolderListener listener, boolean isHighlighted) {
        return new EditionViewHolder(ViewUtils.INSTANCE.inflateView(parent, isHighlighted ? R.layout.kiosk_edition_highlighted_layout
                : R.layout.kiosk_edition_layout), listener);
    }
}
