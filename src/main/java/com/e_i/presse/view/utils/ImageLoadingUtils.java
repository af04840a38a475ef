package com.e_i.presse.view.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.ei.EIApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * Image loading of the screens, through one Picasso instance built on the application context.
 * An empty or missing URL shows the placeholder (or clears the view) without any request.
 */
public final class ImageLoadingUtils {

    private static Picasso picasso;

    private ImageLoadingUtils() {
    }

    /**
     * Built once, on the first load; Picasso.get() is not used since it needs the library's own
     * content provider to know the context.
     */
    private static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    private static boolean isEmpty(String url) {
        return url == null || url.trim().isEmpty();
    }

    public static void loadImageFromUrl(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        loadImageFromUrl(imageView, url, 0, scaleType);
    }

    /**
     * The placeholder (0: none) shows while the image loads and stays if it fails. The scale type
     * applies to the loaded image only, the placeholder being centre-cropped.
     */
    public static void loadImageFromUrl(ImageView imageView, String url, @DrawableRes int placeholder, ImageView.ScaleType scaleType) {
        Picasso loader = getPicasso(imageView.getContext());
        // A recycled view must not receive the image of its former item.
        loader.cancelRequest(imageView);
        if (isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        RequestCreator request = loader.load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        imageView.setScaleType(scaleType);
        request.into(imageView);
    }

    /**
     * Resizes the image to the given size in pixels, cropping its bottom rather than its top.
     */
    public static void loadImageResizeAndCropFromTop(ImageView imageView, int width, int height, String url, @DrawableRes int placeholder) {
        Picasso loader = getPicasso(imageView.getContext());
        loader.cancelRequest(imageView);
        if (isEmpty(url) || width <= 0 || height <= 0) {
            imageView.setImageResource(placeholder);
            return;
        }
        loader.load(url)
                .resize(width, height)
                .centerCrop(android.view.Gravity.TOP)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Loads a bitmap of the given size in pixels for the code that draws it itself (menu
     * pictos), through the application context. Picasso holds the target weakly: the caller must keep a reference to it.
     */
    public static void loadFromUrlIntoTarget(String url, int width, int height, Target target) {
        if (isEmpty(url)) {
            return;
        }
        getPicasso(EIApplication.getApplication()).load(url).resize(width, height).centerInside().into(target);
    }
}
