// Stand-in for the GET request builder of the HTTP request library the app was built with, which
// is not served.
package k.f.i;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import k.e_2;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class r {
    private final HttpUrl.Builder url;

    r(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    /**
     * Adds a query parameter.
     */
    public r q(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }

    /**
     * Runs the request on an IO thread and parses the JSON body into the class. A failed request
     * or an unparsable body reaches onError.
     */
    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(body(), type))
                .subscribeOn(Schedulers.io());
    }

    private String body() throws IOException {
        HttpUrl requestUrl = url.build();
        try (Response response = p.client.newCall(new Request.Builder().url(requestUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + requestUrl);
            }
            String body = response.body().string();
            log(requestUrl + " -> " + body);
            e_2.store(requestUrl, body);
            return body;
        } catch (IOException e) {
            String cached = e_2.read(requestUrl);
            if (cached == null) {
                log(requestUrl + " failed: " + e);
                throw e;
            }
            log(requestUrl + " failed, from cache: " + cached);
            return cached;
        }
    }

    private static void log(String message) {
        if (!p.debug) {
            return;
        }
        int step = p.segmentPrint ? 3000 : message.length();
        for (int i = 0; i < message.length(); i += step) {
            Log.d("RxHttp", message.substring(i, Math.min(message.length(), i + step)));
        }
    }
}
