// Stand-in for RxHttp's generated entry point (RxHttp is not served). Requests go out over OkHttp.
package rxhttp.wrapper.param;

import com.zenratro.meter.two.entity.ApiConfig;

import okhttp3.OkHttpClient;

public final class RxHttp {
    /**
     * The setting that replaces ApiConfig.baseUrl, for instance to reach a server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "api.baseUrl";

    static OkHttpClient client = new OkHttpClient();
    static boolean debug;
    static boolean segmentPrint;

    private RxHttp() {
    }

    /**
     * The client every request uses from now on.
     */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Logs each request and its response; segmentPrint splits long bodies over several log lines.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    /**
     * A GET request on the path under the base URL.
     */
    public static RxHttpNoBodyParam get(String path) {
        return new RxHttpNoBodyParam(System.getProperty(BASE_URL_PROPERTY, ApiConfig.baseUrl) + path);
    }
}
