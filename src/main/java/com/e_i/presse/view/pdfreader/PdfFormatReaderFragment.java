/*
 * Lists the pages of a downloaded PDF issue as full-width images in a vertical list. onCreateView
 * sets the toolbar title from the edition and date, then builds the page list once. A page-by-page
 * download gets one entry per file of its folder, and any other product gets one per page of its
 * single file. Each row draws its page on bind, opening its file anew at the screen width. The
 * error text shows when there is no product, when no page is found, or when reading fails.
 */
package com.e_i.presse.view.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedPagePdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.ei.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reader of a downloaded PDF issue, page under page, drawn with the system's PdfRenderer. The
 * issue is one PDF file, or for an issue downloaded page by page a folder of one PDF per page (in
 * the order of their names). A file that cannot be read shows the error message.
 */
public class PdfFormatReaderFragment extends FragmentBase<FragmentBaseListener> implements CustomToolbar.Listener {

    /**
     * Must be set before the view is created; without it only the error text shows.
     */
    public DownloadedPdfProduct downloadedPdfProduct;

    /**
     * Each page to draw: its file and its index in that file.
     */
    private final List<Page> pages = new ArrayList<>();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_pdf_reader_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        CustomToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setToolbarRightButtonVisibility(View.GONE);
        toolbar.setListener(this);
        TextView errorView = view.findViewById(R.id.pdf_reader_error);
        RecyclerView recyclerView = view.findViewById(R.id.pdf_reader_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Stays false on a read failure or an empty page list, which leaves the error text
        // visible.
        boolean isLoaded = false;
        if (downloadedPdfProduct != null) {
            toolbar.setLabelText(downloadedPdfProduct.getEdition().getLabel() + " - "
                    + DateToStringUtils.getLightDateUtcFormat(downloadedPdfProduct.getPublicationDate()));
            try {
                // filePath names a folder for a page-by-page product and a single PDF otherwise.
                loadPages(new File(downloadedPdfProduct.filePath));
                isLoaded = !pages.isEmpty();
            } catch (IOException | SecurityException e) {
                Log.e(e);
            }
        }
        // Set even on failure, so the list is then simply empty.
        recyclerView.setAdapter(new PageAdapter());
        errorView.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
        return view;
    }

    private void loadPages(File file) throws IOException {
        // Cleared first, because the field outlives the view and a second view creation would
        // otherwise add the pages twice.
        pages.clear();
        if (downloadedPdfProduct instanceof DownloadedPagePdfProduct) {
            // listFiles gives null when the path is not a readable folder, and then no page is
            // added.
            File[] pageFiles = file.listFiles();
            if (pageFiles != null) {
                // Names sort as text, so page10 comes before page2 unless the numbers are
                // zero-padded.
                Arrays.sort(pageFiles);
                for (File pageFile : pageFiles) {
                    // Each file is taken as one page: only its first page is drawn.
                    pages.add(new Page(pageFile, 0));
                }
            }
        } else {
            // The renderer is opened only to count pages and is closed at once; each page reopens
            // the file when it is drawn.
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    pages.add(new Page(file, i));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.tagPdfFormatScreen(downloadedPdfProduct);
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // The right button is hidden.
    }

    @Override
    public void userHasClickedOnToolbar() {
        // The title bar does nothing here.
    }

    private static class Page {
        final File file;
        final int index;

        Page(File file, int index) {
            this.file = file;
            this.index = index;
        }

        /**
         * The page drawn at the given width, white behind, null when its file cannot be read.
         */
        @Nullable
        Bitmap render(int width) {
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor);
                 PdfRenderer.Page page = renderer.openPage(index)) {
                // Keeps the page's aspect ratio in integer math. For example, a 595 by 842 page at
                // width 1080 gives 1080 * 842 / 595 = 1528. Both max(1, …) guards keep a zero size
                // from dividing by zero or making an empty bitmap.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A new ARGB_8888 bitmap is transparent, so it is filled white first and areas the
                // page leaves unpainted show white.
                bitmap.eraseColor(Color.WHITE);
                // With no clip and no transform, the whole page is scaled to the bitmap's size.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } catch (IOException | RuntimeException e) {
                Log.e(e);
                return null;
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Built in code with no layout. With adjustViewBounds and a wrap-content height, the
            // row takes the bitmap's aspect ratio.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setContentDescription(getString(R.string.pdf_reader_page));
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // Draws on every bind, using the screen width rather than the row's. A null bitmap
            // clears any page left from a recycled row.
            int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
            ((ImageView) holder.itemView).setImageBitmap(pages.get(position).render(width));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        class PageHolder extends RecyclerView.ViewHolder {
            PageHolder(View view) {
                super(view);
            }
        }
    }
}
