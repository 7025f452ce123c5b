/*
 * Wraps an image URL in a Glide request carrying the API factory's key and secret values as "key"
 * and "secret" request headers.
 */
package app.golf.ui;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import tw.com.welnenix.golfaceapi.api.ApiService;

public class ImageUrl {
    public static GlideUrl buildRequest(String url) {

        // A null URL yields a null request instead of a header-bearing wrapper.
        if (url == null) {
            return null;
        }

        String key = ApiService.factory.getKeyValue();
        String secret = ApiService.factory.getSecretValue();
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("key", key).addHeader("secret", secret).build());
    }
}
