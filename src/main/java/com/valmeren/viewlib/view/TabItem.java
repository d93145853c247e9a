/*
 * Plain data holder for one tab's id, icons and text colours.
 */
package com.valmeren.viewlib.view;

/**
 * Tab 项定义
 */
public class TabItem {
    public int tabId;
    public int selectedIcon;
    public int normalIcon;
    public int selectedTextColor;
    public int normalTextColor;
}
