// Stand-in for the cache modes of the HTTP request library the app was built with, which is not
// served.
package k.f.b;

public enum b {
    /**
     * Ask the network first; when that fails, answer from the cache.
     */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
