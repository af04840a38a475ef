/*
 * A RecyclerView row that shows a progress bar while loading, or an error text with a retry button
 * after a network error. Tapping retry calls the listener's userHasClickedOnRefresh.
 */
package com.e_i.presse.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class LoaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Inflates loader_layout into the parent and passes the listener on to the holder.
     */
    public static LoaderViewHolder newInstance(ViewGroup parent, LoaderViewHolderListener listener) {
        return new LoaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.loader_layout), listener);
    }

    private final View loadingView;
    private final View textView;
    private final View imageView;

    /**
     * A weak reference, so this holder does not keep the listener alive; once the listener is
     * collected, retry taps do nothing.
     */
    private final WeakReference<LoaderViewHolderListener> listenerReference;

    private LoaderViewHolder(View itemView, LoaderViewHolderListener listener) {
        super(itemView);
        this.listenerReference = new WeakReference<>(listener);
        loadingView = itemView.findViewById(R.id.loading_progressbar);
        textView = itemView.findViewById(R.id.text_textview);
        imageView = itemView.findViewById(R.id.button_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnRefresh();
                }
            }
        });
    }

    /**
     * LOADING shows only the progress bar, NETWORK_ERROR shows the text and the retry button, and
     * GONE hides all three.
     */
    public void bind(Mode mode) {
        loadingView.setVisibility(mode == Mode.LOADING ? View.VISIBLE : View.GONE);
        textView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
        imageView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
    }

    public enum Mode {

        GONE, // Situation anormale de différer d'afficher le loader
        LOADING,
        NETWORK_ERROR

    }

    public interface LoaderViewHolderListener {

        void userHasClickedOnRefresh();

    }

}
