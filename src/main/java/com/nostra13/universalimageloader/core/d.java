package com.nostra13.universalimageloader.core;

// Holds the log tag that b.c writes under.
public class d {
    public static final String a_3 = "ImageLoader";
}
