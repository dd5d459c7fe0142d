// Stand-in for the download server of the speed test, the host of the video file SpeedTester
// fetches. It serves GET /file on loopback: a file of a given length with its Content-Length, sent
// at a given number of bytes per second so that a download lasts a few seconds. Requests are served
// concurrently, since SpeedTester opens the URL twice (once for the length, then to read). A test
// can have it send no Content-Length, or answer the first request late.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadServer implements AutoCloseable {
    private static final String PATH = "/file";
    private static final int CHUNK = 16 * 1024;

    private final int length;
    private final int bytesPerSecond;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final AtomicInteger answers = new AtomicInteger();
    /**
     * Sends the file in chunks without its length, as a server may do.
     */
    public boolean withoutLength;
    /**
     * How long the first request waits for its answer.
     */
    public long firstAnswerDelayMillis;

    public DownloadServer(int port, int length, int bytesPerSecond) throws IOException {
        this.length = length;
        this.bytesPerSecond = bytesPerSecond;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::send);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * The value for the app's speedtest.url setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        byte[] chunk = new byte[CHUNK];
        try {
            if (answers.getAndIncrement() == 0) {
                TimeUnit.MILLISECONDS.sleep(firstAnswerDelayMillis);
            }
            // A length of 0 makes the server send chunks.
            exchange.sendResponseHeaders(200, withoutLength ? 0 : length);
            long start = System.nanoTime();
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < length; sent += chunk.length) {
                    // Each chunk waits until the bytes before it are due at the given rate.
                    long wait = start + TimeUnit.SECONDS.toNanos(sent) / bytesPerSecond - System.nanoTime();
                    TimeUnit.NANOSECONDS.sleep(Math.max(wait, 0));
                    out.write(chunk, 0, Math.min(chunk.length, length - sent));
                    out.flush();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // 3 MB at 1 MB a second.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        DownloadServer server = new DownloadServer(port, 3 << 20, 1 << 20);
        System.out.println("download server at " + server.url());
    }
}
