/*
 * Reads and writes a whole file as one string, using the platform default charset through
 * FileWriter and FileReader, so text written by writeStringToFile reads back unchanged on the same
 * device. Both methods catch and log every exception instead of throwing, so a caller learns of a
 * failure only from the returned value, or not at all when writing.
 */
package com.dalneno.appbase.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 文件操作工具类
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 将字符串覆盖写入指定文件
     */
    public static void writeStringToFile(String content, String file) {
        if (content == null || file == null) {
            return;
        }
        FilePathUtil.createDirectoryForFile(file);
        // False makes the writer truncate the file first, so an empty content string leaves an
        // empty file.
        boolean append = false;
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(file), append);
            writer.write(content);
        } catch (Exception e) {
            Log.e(TAG, "File write failed: " + e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

        }
    }

    /**
     * 将指定文件中字符串读取出来
     */
    public static String readStringFromFile(String file) {
        // There are three outcomes: null when FilePathUtil.fileExists reports no file, an empty
        // string when opening or reading throws, and the full text otherwise.
        String content = null;
        if (!FilePathUtil.fileExists(file)) {
            return content;
        }
        content = "";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        // A 2500-character file takes three reads of 1024, 1024 and 452 characters, and each read
        // appends only the first count characters of the buffer.
        char[] buffer = new char[1024];
        int count;
        try {
            fileReader = new FileReader(new File(file));
            bufferedReader = new BufferedReader(fileReader);
            // Read as characters, so line breaks come back as they were written.
            while ((count = bufferedReader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            content = builder.toString();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return content;
    }

}
