/*
 * Base pager adapter that inflates one layout, named by the subclass through getLayoutRes, for an
 * effectively endless run of pages. Each position keeps a PageHolder in a map. instantiateItem
 * reuses the holder's view while it exists, and destroyItem detaches that view and clears it so
 * the next visit inflates a new one. The page views themselves serve as the pager's page keys.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义ViewPager适配器
 *
 */
abstract public class LayoutPagerAdapter extends PagerAdapter {

    /**
     * An entry is added for each visited position and never removed; only the view inside it is
     * cleared.
     */
    protected Map<Integer, PageHolder> holders;
    protected Context context;

    public LayoutPagerAdapter(Context context) {
        this.context = context;
        holders = new HashMap<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder holder;
        if (holders.get(position) == null) {
            holder = new PageHolder();
            holders.put(position, holder);
        } else {
            holder = holders.get(position);
        }

        View view = null;
        if (holder.view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
            holder.view = view;
        } else {
            view = holder.view;
        }

        // A view that is still attached is not added again, since addView throws
        // IllegalStateException for a view that already has a parent.
        if (view.getParent() == null) {
            container.addView(view);
        }

        return view;
    }

    /**
     * 获取layoutRes
     */
    abstract protected int getLayoutRes();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (holders.get(position) == null) {
            return;
        }
        PageHolder holder = holders.get(position);
        // Clears the view only when it is the one being destroyed, so a newer view for the same
        // position is kept.
        if (holder.view == view) {
            holder.view = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE / 2;
    }

    protected class PageHolder {
        View view;
    }
}
