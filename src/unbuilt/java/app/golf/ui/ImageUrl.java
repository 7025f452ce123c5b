package app.golf.ui;

import model.GlideUrl;
import model.LazyHeaders;
import tw.com.welnenix.golfaceapi.api.ApiService;

public class ImageUrl {
    public static GlideUrl buildRequest(String url) {

        new StringBuilder().append("url = ").append(url);
        if (url == null) {
            return null;
        }

        String key = ApiService.factory.getKeyValue();
        String secret = ApiService.factory.getSecretValue();
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("key", key).addHeader("secret", secret).build());
    }
}
