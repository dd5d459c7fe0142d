/*
 * Measures download speed by streaming a file on one thread while a second thread samples the
 * speed once a second. The URL comes from the "speedtest.url" system property, with a built-in
 * default. The download thread writes downloadedBytes, totalBytes and speed, and the timer thread
 * reads them, keeps a running average and posts message codes to a main-looper Handler, which
 * forwards them to SpeedListener. start interrupts any earlier threads, resets the counters and
 * launches both threads; stop interrupts them.
 */
package com.zenratro.meter.two.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class SpeedTester {
    /**
     * Bound to the main looper, so listener methods run on the main thread whichever worker sent
     * the code. Code 259 passes the current speed and the averageSpeed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            if (listener == null) {
                return;
            }
            switch (message.what) {
                case 256: // 完成
                    listener.onFinished();
                    break;
                case 257: // 错误
                    listener.onError();
                    break;
                case 258: //取消
                    listener.onCancelled();
                    break;
                case 259: // 进行中
                    listener.onProgress(speed, averageSpeed);
                    break;
            }
        }
    };
    private TimerThread timerThread;
    private volatile DownloadThread downloadThread;
    /**
     * Set to 1024 by start until the connection reports its length. getContentLength gives -1 when
     * the length is unknown.
     */
    private volatile int totalBytes;
    private volatile int downloadedBytes;
    private volatile boolean running;
    private SpeedListener listener;
    /**
     * Bytes per second averaged over the whole download so far, not over the last one-second
     * sample.
     */
    private volatile double speed;
    private double averageSpeed;

    /**
     * Converts bytes to MiB with two decimals, so 5,242,880 gives "5.00".
     */
    public String formatMb(double bytes) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(bytes / 1024.0 / 1024.0);
    }

    public void setListener(SpeedListener client) {
        this.listener = client;
    }

    public void start() {
        // Earlier threads are interrupted first. Replacing downloadThread also lets an old
        // download thread see that it is no longer current.
        this.stop();
        this.running = true;
        this.downloadedBytes = 0;
        this.speed = 0.0D;
        this.totalBytes = 1024;
        this.downloadThread = new DownloadThread();
        this.timerThread = new TimerThread();
        this.downloadThread.start();
        this.timerThread.start();
    }

    /**
     * Only interrupts the threads. The timer's sleep then throws and ends its loop, and the
     * download loop checks isInterrupted after each read.
     */
    public void stop() {
        if (this.downloadThread != null) {
            this.downloadThread.interrupt();
        }

        if (this.timerThread != null) {
            this.timerThread.interrupt();
        }

    }

    public interface SpeedListener {
        void onProgress(double speed, double averageSpeed);

        void onFinished();

        void onError();

        void onCancelled();

    }


    class TimerThread extends Thread {
        @Override
        public void run() {

            // Any exception, including the InterruptedException raised when stop interrupts sleep,
            // ends the timer without sending a message.
            try {
                double speedSum = 0.0D;
                double sampleCount = 0.0D;

                // Takes one sample per second. averageSpeed is the mean of the samples so far,
                // e.g. samples 100 and 300 give 200. With no content length (-1), sampling goes
                // on until the download thread ends.
                while ((downloadedBytes < totalBytes || totalBytes < 0 && downloadThread.isAlive()) && running) {
                    sleep(1000L);
                    speedSum += speed;
                    ++sampleCount;
                    averageSpeed = speedSum / sampleCount;
                    System.out.println("speed:" + speed + "KB/S aveSpeed:" + averageSpeed);
                    handler.sendEmptyMessage(259);
                }

                // Completion is sent when the downloaded count equals totalBytes exactly, or when a
                // download of unknown length has ended without error.
                if ((downloadedBytes == totalBytes || totalBytes < 0) && running) {
                    handler.sendEmptyMessage(256);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class DownloadThread extends Thread {
        @Override
        public void run() {

            try {
                URL url = new URL(System.getProperty("speedtest.url", "https://www.apple.com/105/media/cn/iphone-x/2017/01df5b43-28e4-4848-bf20-490c34a926a7/films/feature/iphone-x-feature-cn-20170912_1280x720h.mp4"));
                URLConnection connection = url.openConnection();
                // connect is used only to read the length header. openStream below opens a second
                // connection for the body.
                connection.connect();
                totalBytes = connection.getContentLength();
                BufferedInputStream stream = new BufferedInputStream(url.openStream());
                byte[] buffer = new byte[1024];
                // A thread that a later start() replaced while it connected leaves the counters to
                // the new test.
                if (downloadThread != this) {
                    stream.close();
                    return;
                }
                // The count restarts just before reading, so the speed reflects this download
                // only.
                downloadedBytes = 0;
                long startTime = System.currentTimeMillis();

                while (true) {
                    int bytesRead = stream.read(buffer);
                    // Interruption is noticed only after a read returns. The thread then closes
                    // the stream and ends without posting anything itself.
                    if (bytesRead == -1 || isInterrupted()) {
                        stream.close();
                        break;
                    }

                    long currentTime = System.currentTimeMillis();
                    downloadedBytes += bytesRead;
                    long elapsedTime = currentTime - startTime;
                    if (elapsedTime != 0L) {
                        // For example, 2,000,000 bytes after 4,000 ms gives 500,000 bytes per
                        // second. The update is skipped while no millisecond has passed, because
                        // dividing by zero would give an infinite value.
                        speed = 1.0D * downloadedBytes / elapsedTime * 1000.0D;
                    }
                }
            } catch (Exception e) {
                // Nor does a replaced thread's failure end the new test.
                if (downloadThread != this) {
                    return;
                }
                // Clearing running ends the timer loop and blocks its completion message. An
                // interrupted read is reported as cancelled (258), and anything else as an error
                // (257).
                running = false;
                if (e instanceof InterruptedIOException) {
                    handler.sendEmptyMessage(258);
                } else {
                    handler.sendEmptyMessage(257);
                }
            }
        }
    }
}
