/*
 * Measures and removes directory trees recursively, formats byte counts for display, and
 * re-encodes pictures as JPEG. All work is done straight on java.io.File, and the results of
 * individual deletes are not checked.
 */
package cn.ralvotro.shikao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 文件工具：缓存大小、删除目录、压缩图片
 */
public class FileUtils {

    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file, a missing path or an unreadable directory; in
        // that case only a plain file's length counts.
        File[] fileList = file == null ? null : file.listFiles();
        if (fileList == null) {
            return file != null && file.isFile() ? file.length() : 0;
        }
        for (File child : fileList) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB, GB or TB, with two decimals.
     */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        if (value < 1) {
            // Below 1024 the raw count is shown, e.g. 500 gives "500.0B" because size is a double.
            return size + "B";
        }
        int unit = 0;
        // Stops at TB; e.g. 2048 gives 2 and "2.00KB", while 5368709120 is divided twice more to 5
        // and gives "5.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    public static void delFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }
        delete(new File(folderPath));
    }

    /**
     * Children go first because a directory must be empty before File.delete can remove it; the
     * folder itself is removed last.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Writes srcPath again as a JPEG of the given quality at destPath, and returns destPath; the
     * source path when it can't be read or written.
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            // The bitmap is recycled in finally only after compress has run, also when writing
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }
}
