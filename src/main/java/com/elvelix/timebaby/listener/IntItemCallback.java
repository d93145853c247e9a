/*
 * Item callback; the third argument passes the item itself, which MainFragment casts.
 */
package com.elvelix.timebaby.listener;

/**
 * 参数为操作类型, 列表索引
 */
public interface IntItemCallback {
    void onItemAction(int action, int position, Object object);
}
