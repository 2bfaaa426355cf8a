/*
 * Loads an image from a URL into an ImageView with Picasso, showing a placeholder while loading
 * and an error drawable on failure.
 */
package top.backing.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import top.backing.base.R;

public class ImageLoader {
    /**
     * The short form uses img_error as both the placeholder and the error image.
     */
    public static void get(Context ctx, ImageView imageView, String url) {
        get(ctx, imageView, url, R.drawable.img_error, R.drawable.img_error);
    }

    public static void get(Context ctx, ImageView imageView, String url, int errorResId, int defaultResId) {
        Picasso.with(ctx)
                .load(url)
                .error(errorResId)
                .placeholder(defaultResId)
                .into(imageView);
    }
}
