/*
 * Pager adapter whose pages all use the item_test layout, given to LayoutPagerAdapter through
 * getLayoutRes.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;

import com.elvelix.timebaby.R;

public class TestItemAdapter extends LayoutPagerAdapter {
    public TestItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_test;
    }
}
