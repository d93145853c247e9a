/*
 * Callback interface with one method taking four int values on a scroll change.
 */
package com.valmeren.viewlib.view;

/**
 *
 * 滑动监听接口
 */
public interface OnScrollChangedListener {

	public void onScrollChanged(int l,int t,int oldl,int oldt);

}
