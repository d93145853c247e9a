package com.nostra13.universalimageloader.core;

// Holds the log tag that utils.L writes under.
public class ImageLoader {
    public static final String TAG = "ImageLoader";
}
