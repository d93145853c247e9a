package com.valmeren.viewlib.view;

/**
 * 刷新监听接口
 */

public interface OnRefreshListener {

	/**
	 * 刷新时的操作
	 */
    public abstract void onRefresh();
}
