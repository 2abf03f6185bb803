/*
 * Saves a single UserInfo record to one file in the app cache using Java object serialization, and
 * reads it back to tell whether the user is logged in. saveUserInfo replaces the whole record on
 * each call, readUserInfo returns it or null, and isLogined builds on readUserInfo. The path is
 * fixed when the class loads, so MyApplication's context must be available before this class is
 * first used.
 */
package com.example.linkai.instasave.common.SerializableUserInfo;

import com.example.linkai.instasave.common.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserInfoMgr {
    private static final String TAG = "UserInfoMgr";

    /** The app's internal cache, which no other app can read, since the file holds the password. */
    private static String path = MyApplication.getContext().getCacheDir().getPath() + "/Users/UserInfo.txt";

    /**
     * Failures are printed, not thrown, so the caller cannot tell whether the record was written.
     */
    public static void saveUserInfo(Boolean isLogin, String userName, String password) {


        ObjectOutputStream out = null;

        try {
            File file = new File(path);
            // Parent directories are created first because createNewFile fails when its directory
            // is missing.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so only the latest record remains.
            out = new ObjectOutputStream(new FileOutputStream(file));
            UserInfo userInfo = new UserInfo(isLogin, userName, password);
            out.writeObject(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Reads the saved user info; returns null if the file is missing or unreadable.
     */
    public static UserInfo readUserInfo() {

        ObjectInputStream ois = null;
        UserInfo userInfo = null;
        File file = new File(path);

        if (!file.exists()) {
            return null;
        }
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            Object info = ois.readObject();
            // Any other object type yields null rather than a cast error.
            if (info instanceof UserInfo) {
                userInfo = (UserInfo) info;
            } else {
                return null;
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening, reading or deserializing threw.
        return null;
    }


    /**
     * No saved record counts as logged out; otherwise the stored flag is returned as is, which is
     * null if null was saved.
     */
    public static Boolean isLogined() {
        UserInfo userInfo = readUserInfo();
        if (userInfo != null) {
            return userInfo.isLogin();
        }
        return false;
    }


}
