/*
 * Reads text from raw resources and assets through the application context that AppConfig
 * provides, and copies an asset file or an asset folder tree onto the file system. Both read
 * methods open a stream, hand it to readFile to decode into one string, and close the stream in
 * their own finally block. Errors are printed or logged and give a null result instead of being
 * thrown. copyAssets calls itself for each child of an asset folder, so folders become directories
 * and leaves become copied files.
 */
package com.dalneno.appbase.utils;

import android.content.Context;
import android.support.annotation.RawRes;
import android.util.Log;

import com.dalneno.appbase.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * Returns the resource's text, line breaks included, or null if the resource cannot be opened.
     */
    public static String readRawString(@RawRes int rawId) {
        // Stays null when getting the context or opening the resource throws, so callers must
        // handle a null result.
        String rst = null;
        InputStream in = null;
        try {
            Context context = AppConfig.getApplicationContext();
            in = context.getResources().openRawResource(rawId);
            // The finally block below closes in on every path where it was opened, including after
            // readFile has wrapped and closed it.
            rst = readFile(in);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rst;
    }

    /**
     * Works like readRawString(int), but localPath is taken relative to the assets root. A missing
     * asset throws IOException, which is printed, and null is returned.
     */
    public static String readAssetsString(String localPath) {
        String rst = null;
        InputStream in = null;
        try {
            Context context = AppConfig.getApplicationContext();
            in = context.getResources().getAssets().open(localPath);
            rst = readFile(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rst;
    }

    /**
     * Decodes with the platform default charset and keeps line breaks, so "a\nb" stays "a\nb". An
     * empty stream gives "". A read error returns what was read before it.
     */
    private static String readFile(InputStream in) {
        // A null stream gives null, unlike an empty stream, which gives "".
        if (in == null) {
            return null;
        }

        String rst = "";
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(reader);
            char[] buffer = new char[1024];
            int count;
            while ((count = bufferedReader.read(buffer)) != -1) {
                // count can be below 1024 on the last read, so only the filled part of the buffer
                // is appended.
                rst += new String(buffer, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rst;
    }

    /**
     * Despite its name, this overload takes an assets path and forwards it to readAssetsString.
     */
    @Deprecated
    public static String readRawString (String localPath) {
        return readAssetsString(localPath);
    }

    /**
     * AssetManager.list gives the children of an asset folder and an empty array for a file. So
     * copying "fonts" that holds "a.ttf" creates absDstPath and then copies "fonts/a.ttf" to
     * absDstPath/a.ttf.
     */
    public static void copyAssets(String absSrcPath, String absDstPath) {
        // A null source does nothing, so a call with it creates no directory.
        if (absSrcPath == null) {
            return;
        }
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            Context context = AppConfig.getApplicationContext();
            String[] list = context.getAssets().list(absSrcPath);
            if (list.length > 0) {
                FilePathUtil.createDirectory(absDstPath);
                for (String file : list) {
                    copyAssets(absSrcPath + File.separator + file, absDstPath + File.separator + file);
                }
            } else {
                // Parent folders must exist before FileOutputStream can create the file.
                FilePathUtil.createDirectoryForFile(absDstPath);
                in = context.getAssets().open(absSrcPath);
                fos = new FileOutputStream(new File(absDstPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Each recursive call closes only the streams it opened here, and close failures are
            // logged rather than thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }
    }

}
