/*
 * Pager adapter whose pages all use the item_test1 layout, given to LayoutPagerAdapter through
 * getLayoutRes.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;

import com.elvelix.timebaby.R;

public class TestItem1Adapter extends LayoutPagerAdapter {
    public TestItem1Adapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_test1;
    }
}
