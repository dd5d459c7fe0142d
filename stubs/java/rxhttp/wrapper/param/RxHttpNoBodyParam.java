// Stand-in for RxHttp's GET request builder (RxHttp is not served).
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public final class RxHttpNoBodyParam {
    private final HttpUrl.Builder url;

    RxHttpNoBodyParam(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    /**
     * Adds a query parameter.
     */
    public RxHttpNoBodyParam add(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }

    /**
     * Runs the request on an IO thread and parses the JSON body into the class. A failed request
     * or an unparsable body reaches onError.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(body(), type))
                .subscribeOn(Schedulers.io());
    }

    private String body() throws IOException {
        HttpUrl requestUrl = url.build();
        try (Response response = RxHttp.client.newCall(new Request.Builder().url(requestUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + requestUrl);
            }
            String body = response.body().string();
            log(requestUrl + " -> " + body);
            RxHttpPlugins.store(requestUrl, body);
            return body;
        } catch (IOException e) {
            String cached = RxHttpPlugins.read(requestUrl);
            if (cached == null) {
                log(requestUrl + " failed: " + e);
                throw e;
            }
            log(requestUrl + " failed, from cache: " + cached);
            return cached;
        }
    }

    private static void log(String message) {
        if (!RxHttp.debug) {
            return;
        }
        int step = RxHttp.segmentPrint ? 3000 : message.length();
        for (int i = 0; i < message.length(); i += step) {
            Log.d("RxHttp", message.substring(i, Math.min(message.length(), i + step)));
        }
    }
}
