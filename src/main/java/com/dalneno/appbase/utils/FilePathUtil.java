/*
 * Holds app directory paths and small helpers that create, test, delete and move files and split a
 * path into name, extension and parent. The two DIRECTORY_SYSTEM paths are computed when the class
 * loads, from public external storage. DIRECTORY_DOCUMENTS, DIRECTORY_CACHE and DIRECTORY_TMP stay
 * null until createDefaultDirectory runs with a Context, so code that uses them needs that call
 * first. Most helpers do nothing on a null path or return it unchanged.
 */
package com.dalneno.appbase.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePathUtil {

    public static final String DIRECTORY_SYSTEM_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static final String DIRECTORY_SYSTEM_CAMERA = DIRECTORY_SYSTEM_DCIM + "/Camera";

    /**
     * Set by createDefaultDirectory; until then these three paths are null.
     */
    public static String DIRECTORY_DOCUMENTS = null;
    public static String DIRECTORY_CACHE = null;
    public static String DIRECTORY_TMP = null;

    public static void createDefaultDirectory(Context context) {
        File file = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal app
        // storage is used instead.
        file = file == null ? context.getFilesDir() : file;
        if (file != null) {
            DIRECTORY_DOCUMENTS = file.getAbsolutePath();
        }
        file = context.getExternalCacheDir();
        file = file == null ? context.getCacheDir() : file;
        if (file != null) {
            DIRECTORY_CACHE = file.getAbsolutePath();
            // tmp is a subfolder of the cache directory, so it exists only when a cache directory
            // was found.
            DIRECTORY_TMP = DIRECTORY_CACHE + File.separator + "tmp";
        }
        List<String> list = new ArrayList<>();
        list.add(DIRECTORY_DOCUMENTS);
        list.add(DIRECTORY_CACHE);
        list.add(DIRECTORY_TMP);
        // createDirectory skips null entries, so a directory that could not be resolved does not
        // stop the others.
        createDirectories(list);
    }

    public static void createDirectoryForFile(String absFilePath) {
        if (absFilePath != null) {
            File file = new File(absFilePath);
            File parent = file.getParentFile();
            // A bare name such as "a.png" has no parent, so nothing is created. The result of
            // mkdirs is not checked.
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
        }
    }

    public static void createDirectory(String absDirPath) {
        if (absDirPath != null) {
            File file = new File(absDirPath);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    public static void createDirectories(List<String> absDirPaths) {
        if (absDirPaths == null || absDirPaths.size() == 0) {
            return;
        }
        for (String absDirPath : absDirPaths) {
            createDirectory(absDirPath);
        }
    }

    public static boolean fileExists(String filePath) {
        boolean rst = false;
        if (filePath != null) {
            File file = new File(filePath);
            rst = file.exists();
        }
        return rst;
    }

    public static void deleteFile(String absFilePath) {
        if (absFilePath != null) {
            File file = new File(absFilePath);
            deleteFile(file);
        }
    }

    public static void deleteFile(File file) {
        // Files are deleted directly. Directories are emptied recursively first, because
        // File.delete removes only empty directories. A path that does not exist is neither a file
        // nor a directory and is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        else if(file.isDirectory()) {
            File[] files = file.listFiles();
            for(File f : files) {
                deleteFile(f);
            }
            file.delete();
        }
    }

    public static void deleteFiles(List<String> absFilePaths) {
        if (absFilePaths == null || absFilePaths.isEmpty()) {
            return;
        }
        for (String filePath : absFilePaths) {
            deleteFile(filePath);
        }
    }

    public static void moveFile(String absSrcPath, String absDstPath) {
        // Does nothing when the source is missing or the destination is null or empty.
        if (!fileExists(absSrcPath) || absDstPath == null || absDstPath.isEmpty()) {
            return;
        }
        createDirectoryForFile(absDstPath);
        // Any existing file or directory at the destination is removed first so that renameTo does
        // not meet an existing target. The outcome is not returned.
        deleteFile(absDstPath);
        File src = new File(absSrcPath);
        File dst = new File(absDstPath);
        src.renameTo(dst);
    }

    /**
     * Returns the text after the last dot of the file name, e.g. "a/b.txt" gives "txt". A path
     * whose file name has no dot, or that ends in a dot, is returned unchanged.
     */
    public static String getFileExtensionForPath(String filePath) {
        String rst = filePath;
        if (rst != null && rst.length() > 0) {
            int i = rst.lastIndexOf('.');
            // The dot must come after the last separator and must not be the last character. So
            // "a.b/c" (dot at 1, separator at 3) and "a/b." are returned whole.
            if (i > rst.lastIndexOf(File.separatorChar) && i < rst.length() - 1) {
                rst = rst.substring(i + 1);
            }
        }
        return rst;
    }

    /**
     * File.getName keeps the last path segment, so "a/b.txt" gives "b.txt".
     */
    public static String getFullFileNameForPath(String filePath) {
        String rst = filePath;
        if (rst != null && rst.length() > 0) {
            File file = new File(rst);
            rst = file.getName();
        }
        return rst;
    }

    /**
     * Drops the directory and then the last extension, so "a/b.tar.gz" gives "b.tar".
     */
    public static String getFileNameForPath(String filePath) {
        String rst = filePath;
        if (rst != null && rst.length() > 0) {
            File file = new File(rst);
            rst = file.getName();
            rst = getFileName(rst);
        }
        return rst;
    }

    /**
     * Cuts at the last dot, so "b.tar.gz" gives "b.tar" and ".profile" gives "". A name without a
     * dot is returned unchanged.
     */
    public static String getFileName(String fullFileName) {
        String rst = fullFileName;
        if (rst != null && rst.length() > 0) {
            int i = rst.lastIndexOf('.');
            if (i > -1 && i < rst.length()) {
                rst = rst.substring(0, i);
            }
        }
        return rst;
    }

    /**
     * "a/b.txt" gives "a", and a bare name with no parent gives null.
     */
    public static String getFileParent(String filePath) {
        String rst = filePath;
        if (rst != null && rst.length() > 0) {
            File file = new File(rst);
            rst = file.getParent();
        }
        return rst;
    }

    /**
     * 用当前时间生成文件路径
     */
    public static String createCurrentTimePhotoFilePath() {
        // With an empty suffix, the name is just the milliseconds and ".jpg" in the Camera folder.
        return createCurrentTimeFilePath("", "jpg", FilePathUtil.DIRECTORY_SYSTEM_CAMERA);
    }

    /**
     * 用当前时间生成文件路径
     */
    public static String createCurrentTimeFilePath(String suffix, String ext, String directory) {
        // A suffix of " edit " with ext "png" and directory "/x" gives "/x/edit_" plus the
        // milliseconds plus ".png". A null directory falls back to the relative "." directory, and
        // a separator is added only if one is missing.
        suffix = suffix == null ? "" : suffix.trim();
        String dir = directory != null ? directory : ".";
        dir = dir.endsWith(File.separator) ? dir : (dir + File.separator);
        String name = suffix + (suffix.isEmpty() ? "" : "_") + System.currentTimeMillis() + "." + ext;
        return dir + name;
    }
}
