package com.example.linkai.instasave.common;

import android.content.Context;

import com.dalneno.appbase.utils.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * A random id for this installation, made on the first call and kept in the app's files.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String id(Context context) {
        String file = new File(context.getFilesDir(), INSTALLATION).getPath();
        String id = FileUtil.readStringFromFile(file);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            FileUtil.writeStringToFile(id, file);
        }
        return id;
    }
}
