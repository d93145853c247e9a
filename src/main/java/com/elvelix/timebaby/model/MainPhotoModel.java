/*
 * Pairs a Link string with a PicUrl kept private behind a getter and setter.
 */
package com.elvelix.timebaby.model;

public class MainPhotoModel {
    public String Link;

    private String PicUrl;

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
