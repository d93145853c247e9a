package com.valmeren.viewlib.view;

/**
 * 刷新完成监听接口
 */

public interface OnRefreshCompletedListener {

	/**
	 * 刷新完成时操作
	 */
    public abstract void onCompleted();

}
