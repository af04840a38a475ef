// Stand-in for com.milibris.lib.pdfreader.PdfReader of the miLibris PDF reader (not served by Maven Central).
package com.milibris.lib.pdfreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.milibris.lib.pdfreader.stats.StatsListener;

import java.io.File;

/**
 * A plain reader of a downloaded edition. It renders nothing: it opens the edition's file (or
 * folder) when it exists, shows a dialog naming it, and when the user closes it reports the
 * reading finished to its listener. Only one reader is current at a time.
 */
public class PdfReader {

    /**
     * The reader's options, asked when it starts.
     */
    public interface Configuration {

        boolean areSectionsEnabled();

        @Nullable
        String getNavigationTitleForDocument();

        boolean isArticlesSharingEnabled();

        boolean usePageNumbersAsArticleSections();
    }

    /**
     * Told when the user has finished reading.
     */
    public interface Listener {

        void onFinishReading(PdfReader pdfReader);

        void onPdfLoadingError(Exception e);
    }

    private static PdfReader currentReader;

    private final File file;
    private final Configuration configuration;
    private Listener readerListener;
    private StatsListener statsListener;
    private AlertDialog dialog;
    private boolean closed;

    public PdfReader(Context context, String filePath, Configuration configuration) {
        this.file = new File(filePath);
        this.configuration = configuration;
    }

    @Nullable
    public static PdfReader getCurrentReader() {
        return currentReader;
    }

    public void setReaderListener(Listener readerListener) {
        this.readerListener = readerListener;
    }

    public void setStatsListener(StatsListener statsListener) {
        this.statsListener = statsListener;
    }

    public StatsListener getStatsListener() {
        return statsListener;
    }

    /**
     * Opens the edition on the activity, or says it is missing when the file is not on the device.
     */
    public void startReaderActivity(Activity activity) {
        if (!file.exists()) {
            Toast.makeText(activity, "Cette édition est introuvable sur l'appareil.", Toast.LENGTH_LONG).show();
            closed = true;
            if (readerListener != null) {
                readerListener.onPdfLoadingError(new java.io.FileNotFoundException(file.getPath()));
            }
            return;
        }
        currentReader = this;
        String title = configuration.getNavigationTitleForDocument();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : file.getName())
                .setMessage("Édition ouverte : " + file.getName())
                .setPositiveButton("Fermer", null)
                .setOnDismissListener(shown -> close())
                .show();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes the reader and reports the reading finished; a second call does nothing.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (currentReader == this) {
            currentReader = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (readerListener != null) {
            readerListener.onFinishReading(this);
        }
    }
}
