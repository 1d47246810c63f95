/*
 * Static helpers for the creations folder and for sharing the app. create_folder returns a named
 * folder under external storage, making it first if needed. getfolderdata lists the plain files
 * inside it. share_app opens a chooser whose text is the app's store page.
 */
package com.dorneno.artgenerator.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyUtils {

    /** The app's folder on external storage, made if needed. */
    public static File create_folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** The files in the folder; null when it can't be read. */
    public static ArrayList<File> getfolderdata(File folder) {
        // The filter keeps only files, so subfolders are left out. listFiles returns null for a
        // missing or unreadable folder, and that null is passed on rather than turned into an
        // empty list.
        File[] files = folder.listFiles(File::isFile);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    public static void share_app(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
