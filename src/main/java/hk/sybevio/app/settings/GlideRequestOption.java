/*
 * Holds Glide image-loading settings: one shared bitmap RequestBuilder template made when the
 * class loads, plus factory methods that each return a new RequestOptions. The template reads
 * ApplicationLoader.applicationContext during static initialisation, so this class must first be
 * used after ApplicationLoader.onCreate. Callers should start from getRequestBuilder, which hands
 * out copies of the template.
 */
package hk.sybevio.app.settings;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestOption {

    public static RequestBuilder<Bitmap> requestBuilder =
            Glide
                    .with(ApplicationLoader.applicationContext)
                    .asBitmap()
                    .apply(stillGifOption())
                    .thumbnail(0.1F);

    public static RequestBuilder<Bitmap> getRequestBuilder() {
        // Returns a clone so a caller's changes stay off the shared template and don't leak into
        // later requests.
        return requestBuilder.clone();
    }

    public static RequestOptions gifOption() {
        return new RequestOptions()
                .downsample(DownsampleStrategy.AT_MOST).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Has the same settings as gifOption: downsample to at most the target size, and use neither
     * the memory cache nor the disk cache.
     */
    public static RequestOptions stillGifOption() {
        return new RequestOptions()
                .downsample(DownsampleStrategy.AT_MOST).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public static RequestOptions stillImageOption() {
        // Unlike the gif options, this one lets Glide choose a disk cache strategy.
        return new RequestOptions().skipMemoryCache(true).downsample(DownsampleStrategy.AT_MOST).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public static RequestOptions resizeOption(int pixel) {
        // override(pixel) asks for a square target of pixel by pixel, so 200 gives 200x200.
        return new RequestOptions().dontAnimate().dontTransform().fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(pixel);
    }
}
