// Stand-in for RxHttp's plugin settings (RxHttp is not served): a response cache kept in files.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import rxhttp.wrapper.cahce.CacheMode;
import okhttp3.HttpUrl;
import okio.ByteString;

public final class RxHttpPlugins {
    private static File dir;
    private static long maxSize;
    private static CacheMode mode;
    private static final Set<String> excludedKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    /**
     * Keeps responses in the folder, up to maxSize bytes, and reads them back as the mode says.
     */
    public static void setCache(File cacheDir, long maxSize, CacheMode cacheMode) {
        dir = cacheDir;
        RxHttpPlugins.maxSize = maxSize;
        mode = cacheMode;
    }

    /**
     * Query parameters that do not take part in the cache key.
     */
    public static void setExcludeCacheKeys(String... keys) {
        excludedKeys.addAll(Arrays.asList(keys));
    }

    public static void store(HttpUrl url, String body) {
        if (mode == null || !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try {
            Files.write(file(url).toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxSize) {
                f.delete();
            }
        }
    }

    public static String read(HttpUrl url) {
        // Only REQUEST_NETWORK_FAILED_READ_CACHE gives a cached body here; RxHttp also has modes
        // that read the cache first or read only the cache, and those are not served by this stub.
        if (mode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || !file(url).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file(url).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static File file(HttpUrl url) {
        HttpUrl.Builder key = url.newBuilder();
        for (String name : excludedKeys) {
            key.removeAllQueryParameters(name);
        }
        return new File(dir, ByteString.encodeUtf8(key.build().toString()).md5().hex());
    }
}
