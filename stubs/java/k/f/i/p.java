// Stand-in for the generated entry point of the HTTP request library the app was built with, which
// is not served. Requests go out over OkHttp.
package k.f.i;

import com.zenratro.meter.two.entity.ApiConfig;

import okhttp3.OkHttpClient;

public final class p {
    /**
     * The setting that replaces ApiConfig.baseUrl, for instance to reach a server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "api.baseUrl";

    static OkHttpClient client = new OkHttpClient();
    static boolean debug;
    static boolean segmentPrint;

    private p() {
    }

    /**
     * The client every request uses from now on.
     */
    public static void m(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Logs each request and its response; segmentPrint splits long bodies over several log lines.
     */
    public static void p(boolean debug, boolean segmentPrint) {
        p.debug = debug;
        p.segmentPrint = segmentPrint;
    }

    /**
     * A GET request on the path under the base URL.
     */
    public static r n(String path) {
        return new r(System.getProperty(BASE_URL_PROPERTY, ApiConfig.baseUrl) + path);
    }
}
