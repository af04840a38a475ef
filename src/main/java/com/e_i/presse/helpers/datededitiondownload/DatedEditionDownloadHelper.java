/*
 * Downloads an issue's cover and then its PDF or miLibris file over OkHttp into an app folder,
 * unpacking a miLibris zip into a folder of the same name. Each public call returns its own
 * LiveData, set at once to a starting step and then fed, from one background thread, with
 * thumbnail, loading, unpacking and success or error steps. The worker and the canceller handed
 * out with each step share a current-call slot and a cancelled flag, guarded by one lock. Because
 * the executor has a single thread, queued downloads run one after another in the order they were
 * asked.
 */
package com.e_i.presse.helpers.datededitiondownload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the issues of the kiosk onto the device, one at a time: the cover as thumbnail, then
 * the PDF, or the miLibris archive which is unpacked into a folder. Each step is posted as a
 * {@link DownloadProduct}; a download can be cancelled until its file is complete.
 */
public class DatedEditionDownloadHelper {

    /**
     * The one user-facing message, posted for every failure whatever its cause.
     */
    private static final String ERROR_MESSAGE = "Le téléchargement de l'édition a échoué. Veuillez réessayer.";

    private final File directory;
    private final OkHttpClient client;
    /**
     * A single thread, so two downloads never write into the folder at the same time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DatedEditionDownloadHelper(Context context, OkHttpClient client) {
        this(new File(context.getFilesDir(), "editions"), client);
    }

    /**
     * Takes the folder directly instead of deriving it from a Context.
     */
    DatedEditionDownloadHelper(File directory, OkHttpClient client) {
        this.directory = directory;
        this.client = client;
    }

    /** Builds the downloaded product from its thumbnail (null when the issue has no cover) and its file. */
    private interface ProductFactory<T extends DownloadedProductBase> {
        T create(@Nullable String thumbnailPath, @NonNull File file);
    }

    /**
     * Unlike miLibris, no authentication parameter is added and nothing is unpacked.
     */
    public LiveData<DownloadProduct<DownloadedPdfProduct>> downloadPdfFormat(DatedEdition datedEdition) {
        return download(datedEdition, datedEdition.getFormatPdf(), null, false,
                (thumbnailPath, file) -> new DownloadedPdfProduct(datedEdition, thumbnailPath, file.getPath(), file.length()));
    }

    /**
     * The miLibris archive is asked with the user's authentication state, as the webservices do.
     */
    public LiveData<DownloadProduct<DownloadedMilibrisProduct>> downloadMilibrisFormat(DatedEdition datedEdition, boolean isUserAuthenticated) {
        return download(datedEdition, datedEdition.getFormatMilibris(), isUserAuthenticated, true,
                (thumbnailPath, file) -> new DownloadedMilibrisProduct(datedEdition, thumbnailPath, file.getPath(), size(file)));
    }

    private <T extends DownloadedProductBase> LiveData<DownloadProduct<T>> download(DatedEdition datedEdition, @Nullable DatedEdition.Format format,
                                                                                   @Nullable Boolean isUserAuthenticated, boolean unpack, ProductFactory<T> factory) {
        final MutableLiveData<DownloadProduct<T>> result = new MutableLiveData<>();
        // A missing format, a missing web URL or one HttpUrl cannot parse all leave url null.
        final HttpUrl url = format != null && format.getWebUrl() != null ? HttpUrl.parse(format.getWebUrl()) : null;
        if (url == null) {
            // Set synchronously with setValue, which LiveData only allows on the main thread, so
            // the public methods must be called from it.
            result.setValue(DownloadProduct.error(ERROR_MESSAGE, null));
            return result;
        }
        // Only the miLibris path passes a non-null flag, adding for example
        // isUserAuthenticated=false to the query.
        final HttpUrl fileUrl = isUserAuthenticated != null
                ? url.newBuilder().addQueryParameter("isUserAuthenticated", String.valueOf(isUserAuthenticated)).build() : url;
        // The edition code and publication date, such as CODE_yyyyMMdd, name the thumbnail, the
        // file and the unpacked folder. So downloading the same issue again overwrites the same
        // files.
        final String name = datedEdition.getEdition().getCode() + "_" + new SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(datedEdition.getPublicationDate());
        // The steps carry the issue being downloaded, so that it can be shown in progress and cancelled.
        final T pending = factory.create(null, new File(directory, name + (unpack ? ".zip" : ".pdf")));
        // One-element arrays let the canceller, which may run on any thread, and the worker share
        // the running call and the flag.
        final Call[] currentCall = new Call[1];
        final boolean[] cancelled = new boolean[1];
        final com.e_i.presse.webservice.DownloadCanceller canceller = () -> {
            synchronized (currentCall) {
                cancelled[0] = true;
                if (currentCall[0] != null) {
                    currentCall[0].cancel();
                }
            }
        };
        result.setValue(DownloadProduct.starting(pending, canceller));
        executor.execute(() -> {
            File file = null;
            try {
                directory.mkdirs();
                String thumbnailPath = null;
                final HttpUrl imageUrl = datedEdition.getImageUrl() != null ? HttpUrl.parse(datedEdition.getImageUrl()) : null;
                if (imageUrl != null) {
                    final File thumbnail = new File(directory, name + ".png");
                    // A failed cover download throws and so aborts the whole issue, not just the
                    // thumbnail.
                    fetch(imageUrl, thumbnail, currentCall, cancelled, null);
                    thumbnailPath = thumbnail.getPath();
                    result.postValue(DownloadProduct.thumbnailLoaded(pending, canceller));
                }
                file = new File(directory, name + (unpack ? ".zip" : ".pdf"));
                fetch(fileUrl, file, currentCall, cancelled,
                        percentage -> result.postValue(DownloadProduct.loading(pending, percentage, canceller)));
                // An answer that is not a zip is kept as downloaded, still named .zip, and its
                // size is just its length.
                if (unpack && isZip(file)) {
                    result.postValue(DownloadProduct.unpacking(pending));
                    final File folder = new File(directory, name);
                    unzip(file, folder);
                    // Once unpacked, the archive is removed, and the product points to the folder,
                    // whose size sums every file inside.
                    file.delete();
                    file = folder;
                }
                result.postValue(DownloadProduct.success(factory.create(thumbnailPath, file)));
            } catch (IOException e) {
                // Still null when the thumbnail step failed, so nothing is removed then.
                if (file != null) {
                    file.delete();
                }
                // A cancelled download ends silently: the one who cancelled it knows.
                if (!cancelled[0]) {
                    result.postValue(DownloadProduct.error(ERROR_MESSAGE, pending));
                }
            }
        });
        return result;
    }

    /** Told of the share of the file already received, from 0 to 100. */
    private interface ProgressListener {
        void onProgress(float percentage);
    }

    private void fetch(HttpUrl url, File target, Call[] currentCall, boolean[] cancelled, @Nullable ProgressListener listener) throws IOException {
        final Call call;
        // Checking the flag and registering the call under the canceller's lock means a cancel
        // either stops the request before it starts or reaches the registered call. Cancelling
        // that call makes execute or the read loop throw an IOException.
        synchronized (currentCall) {
            if (cancelled[0]) {
                throw new IOException("Canceled");
            }
            call = client.newCall(new Request.Builder().url(url).build());
            currentCall[0] = call;
        }
        try (Response response = call.execute()) {
            final ResponseBody body = response.body();
            // Any status outside 2xx counts as a failure, just like an empty body.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            final long length = body.contentLength();
            try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(target)) {
                final byte[] buffer = new byte[8192];
                long received = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    received += count;
                    if (listener != null && length > 0) {
                        // For example, 8192 bytes of a 1,000,000-byte file report 0.8192, and the
                        // last chunk reports 100.
                        listener.onProgress(100f * received / length);
                    }
                }
            }
        }
    }

    /**
     * Zip archives begin with the two bytes P and K, and only those are checked.
     */
    private static boolean isZip(File file) throws IOException {
        try (InputStream input = new java.io.FileInputStream(file)) {
            return input.read() == 'P' && input.read() == 'K';
        }
    }

    private static void unzip(File archive, File folder) throws IOException {
        folder.mkdirs();
        // The trailing separator keeps a sibling such as folderX from passing the prefix test
        // below. For example, the entry ../folderX/a resolves outside folder/ and is refused.
        final String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new java.io.FileInputStream(archive)))) {
            ZipEntry entry;
            final byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                final File target = new File(folder, entry.getName());
                // Entries leading out of the folder are refused.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // An entry's parent folders may never appear as entries of their own, so they
                    // are created here.
                    target.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(target)) {
                        int count;
                        while ((count = zip.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
            }
        }
    }

    /**
     * A plain file gives its length, while a folder gives the recursive sum of its contents.
     */
    private static long size(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        final File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be read, and that folder then counts as
        // zero bytes.
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }
}
