/*
 * Carries a Title, a Url and a Logo string.
 */
package com.elvelix.timebaby.model;

/**
 * 网页跳转
 *
 */
public class WebModel {
    public String Title;
    public String Url;
    public String Logo;
}
