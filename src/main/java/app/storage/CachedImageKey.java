/*
 * A caller passes a stable key, such as an image's id hash plus a suffix, so two different URLs
 * for the same image share one Glide cache entry.
 */
package app.storage;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL whose Glide cache key is the given key instead of the URL, so one image keeps its
 * cache entry whatever URL it is fetched from.
 */
public class CachedImageKey extends GlideUrl {
    private final String key;

    public CachedImageKey(String url, String key) {
        super(url);
        this.key = key;
    }

    @Override
    public String getCacheKey() {
        return key;
    }
}
