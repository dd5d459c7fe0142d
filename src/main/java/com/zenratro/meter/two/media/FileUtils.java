/*
 * Static file helpers used by the media code: human-readable sizes, a file recreated empty,
 * directory creation, delete by path, and file size read through a stream channel.
 */
package com.zenratro.meter.two.media;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * desc: 文件操作相关工具类
 */
public class FileUtils {
    //文件大小格式化
    public static String formatSize(long bytes) {
        String size;
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is handled on its own, because the pattern "#.00" would format it as ".00".
        if (bytes == 0L)
            return "0B";
        // 500 bytes gives "500.00B", 1536 gives 1.5 and "1.50KB", and 3,221,225,472 gives
        // "3.00GB".
        if (bytes < 1024L){
            size = df.format((double)bytes) + "B";
        } else if (bytes < 1024L * 1024L){
            size = df.format((double) bytes / 1024) + "KB";
        } else if (bytes < 1024L * 1024L * 1024L){
            size = df.format((double) bytes / (1024L * 1024L)) + "MB";
        } else {
            size = df.format((double) bytes / (1024L * 1024L * 1024L)) + "GB";
        }
        return size;
    }

    /**
     * Any existing file is deleted first, so the result is a new empty file. Failures are only
     * printed, and the File object is returned anyway.
     */
    public static File createFile(String path) {
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            boolean delete = file.delete();
            System.out.println("createFile: exists-delete=" + delete);
        }
        try {
            boolean createNewFile = file.createNewFile();
            System.out.println("createFile: create=" + createNewFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Returns true only when mkdirs actually created something, so a directory that already exists
     * gives false.
     */
    public static boolean createDirectory(String path) {
        boolean success = false;
        File file = new File(path);
        if (!file.exists()){
            success = file.mkdirs();
        } else if (file.isFile()) {
            success = file.mkdirs();
        }
        return success;
    }

    /**
     * 删除指定的文件
     */
    public static boolean deleteFile(String filePath){
        // A null or empty path, and a path that does not exist, both count as deleted and return
        // true.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    // 获取文件大小
    public static long getFileSize(File file) {
        // Returns 0 for a missing file or on any exception. MediaLoader treats 0 as a reason to
        // skip the entry.
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    size = inputStream.getChannel().size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
