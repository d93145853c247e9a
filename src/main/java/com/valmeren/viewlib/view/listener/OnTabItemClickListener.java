package com.valmeren.viewlib.view.listener;

/**
 * Tab 点击监听接口
 */
public interface OnTabItemClickListener {

    /**
     * @param index the tapped or selected tab, counted from 0
     * @param item  that tab's item
     */
    void onTabItemClick(int index, TabItem item);

    /**
     * Tab 项
     */
    class TabItem {
        public String title;

        public TabItem(String title) {
            this.title = title;
        }
    }
}
