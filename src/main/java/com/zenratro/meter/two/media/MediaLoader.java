/*
 * Queries MediaStore for audio, image and video files on external storage and turns each row into
 * a MediaModel for the picker. Each load method checks its arguments, then runs the query on a new
 * thread, newest-modified first. It skips rows whose file is missing or empty, and, for audio and
 * video, rows whose duration is not positive or formats to "00:00". The list is handed to the
 * listener on the UI thread. Flags 0, 1 and 2 mark image, audio and video entries, which the
 * picker adapter uses to pick the thumbnail and label.
 */
package com.zenratro.meter.two.media;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenratro.meter.two.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaLoader {

    /**
     * Each type becomes one selection argument, so the number of entries must match the
     * placeholders that buildMimeWhere emits.
     */
    private static final String[] IMAGE_MIME_TYPES =
            new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp"};

    /**
     * Emits one "mime_type=?" clause per type, joined by "or". The loop adds length-1 joined
     * clauses and then one final "=?", so five types give five placeholders for the five
     * arguments.
     */
    private static String buildMimeWhere(String[] mimeTypes) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(MediaStore.MediaColumns.MIME_TYPE);
        for (int i = 0; i < mimeTypes.length - 1; i++) {
            whereBuilder.append("=? or ").append(MediaStore.MediaColumns.MIME_TYPE);
        }
        whereBuilder.append("=?");
        return whereBuilder.toString();
    }


    public interface OnMediaLoadedListener {
        void onMediaLoaded(final ArrayList<MediaModel> list);
    }

    public static void loadAudios(Activity activity, OnMediaLoadedListener listener) {
        // With a null argument the method returns silently, and the listener is never called.
        if (null == activity || null == listener) {
            return;
        }

        new Thread(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            Uri mContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projections = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.MIME_TYPE};
            String orderBy = MediaStore.MediaColumns.DATE_MODIFIED + " desc";
            // An empty selection with no arguments returns every audio row.
            Cursor cursor = activity.getContentResolver().query(mContentUri, projections, "", new String[]{}, orderBy);
            // When the query returns no cursor, the thread ends and the listener is never called.
            if (null == cursor) {
                return;
            }

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }

                // getFileSize returns 0 on read errors, so unreadable files are dropped along with
                // empty ones.
                long size = FileUtils.getFileSize(file);
                if (size <= 0) {
                    continue;
                }

                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
                if (duration <= 0) {
                    continue;
                }
                // Durations under one second truncate to zero seconds. For example, 900 ms gives
                // "00:00" and is skipped even though it is positive.
                String duration_str = formatDuration(duration);
                if (duration_str.equals("00:00")) {
                    continue;
                }

                MediaModel audio = new MediaModel();
                audio.setPath(path);
                audio.setName(file.getName());
                audio.setSizeV(size);
                audio.setSize(FileUtils.formatSize(size));
                audio.setDuration(duration, duration_str);
                audio.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                // Flag 1 makes the picker show the audio icon together with the duration.
                audio.setFlag(1);

                list.add(audio);
            }
            cursor.close();

            // Results are delivered on the main thread, so the listener can update views directly.
            activity.runOnUiThread(() -> listener.onMediaLoaded(list));
        }).start();
    }

    public static void loadImages(Activity activity, OnMediaLoadedListener listener) {
        if (null == activity || null == listener) {
            return;
        }

        new Thread(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            Uri mContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projections = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
            String orderBy = MediaStore.MediaColumns.DATE_MODIFIED + " desc";
            String mimeWhere = buildMimeWhere(IMAGE_MIME_TYPES);
            // Only rows whose MIME type matches one of IMAGE_MIME_TYPES are returned.
            Cursor cursor = activity.getContentResolver()
                    .query(mContentUri, projections, mimeWhere, IMAGE_MIME_TYPES, orderBy);
            if (null == cursor) {
                return;
            }

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }

                long size = FileUtils.getFileSize(file);
                if (size <= 0) {
                    continue;
                }

                MediaModel image = new MediaModel();
                image.setPath(path);
                image.setName(file.getName());
                image.setSizeV(size);
                image.setSize(FileUtils.formatSize(size));
                image.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                image.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                image.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                // Flag 0 makes the picker hide the duration label for images.
                image.setFlag(0);

                list.add(image);
            }
            cursor.close();

            activity.runOnUiThread(() -> listener.onMediaLoaded(list));
        }).start();
    }

    public static void loadVideos(Activity activity, OnMediaLoadedListener listener) {
        if (null == activity || null == listener) {
            return;
        }

        new Thread(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            Uri mContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projections = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
            String orderBy = MediaStore.MediaColumns.DATE_MODIFIED + " desc";
            // An empty selection returns every video row. Videos then pass the same existence,
            // size and duration checks as audio.
            Cursor cursor = activity.getContentResolver().query(mContentUri, projections, "", new String[]{}, orderBy);
            if (null == cursor) {
                return;
            }

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }

                long size = FileUtils.getFileSize(file);
                if (size <= 0) {
                    continue;
                }

                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
                if (duration <= 0) {
                    continue;
                }
                String duration_str = formatDuration(duration);
                if (duration_str.equals("00:00")) {
                    continue;
                }

                MediaModel video = new MediaModel();
                video.setPath(path);
                video.setName(file.getName());
                video.setSizeV(size);
                video.setSize(FileUtils.formatSize(size));
                video.setDuration(duration, duration_str);
                video.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                video.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                video.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                // Flag 2 makes the picker load a Glide thumbnail from the path and show the
                // duration.
                video.setFlag(2);

                list.add(video);
            }
            cursor.close();

            activity.runOnUiThread(() -> listener.onMediaLoaded(list));
        }).start();
    }

    /**
     * Milliseconds are truncated to whole seconds and split into minutes and seconds with no hour
     * field. For example, 125,700 ms becomes "02:05", and 3,600,000 ms becomes "60:00".
     */
    public static String formatDuration(long duration) {
        duration /= 1000;
        long min = duration / 60;
        long sec = duration % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, sec);
    }

}
