package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the yongchun ImageSelector library's picker screen, which no package registry
 * serves. Instead of a gallery UI it takes the newest image file from a folder on this machine
 * (System property "timebaby.picker.dir", by default the app's external pictures folder) and
 * returns its path the way the library does: RESULT_OK with "outputList" = ArrayList&lt;String&gt;.
 * With no image it returns RESULT_CANCELED. Only the members the app calls are here.
 */
public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";

    /**
     * Opens the picker for result with request code REQUEST_IMAGE. The options are kept as extras;
     * this stand-in always returns one image.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
                         boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", maxSelectNum);
        intent.putExtra("SelectMode", mode);
        intent.putExtra("ShowCamera", enableCamera);
        intent.putExtra("EnablePreview", enablePreview);
        intent.putExtra("EnableCrop", enableCrop);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dirName = System.getProperty("timebaby.picker.dir");
        File dir = dirName != null ? new File(dirName) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File newest = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(newest.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, paths));
        }
        finish();
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
