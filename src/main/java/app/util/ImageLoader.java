/*
 * Loads an image from a URL into an ImageView with Glide, applying the caller's request options
 * and tying the request to the view's context.
 */
package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(String url, ImageView target, RequestOptions options) {
        Glide.with(target.getContext())
                .load(url)
                .apply(options)
                .into(target);
    }

}
