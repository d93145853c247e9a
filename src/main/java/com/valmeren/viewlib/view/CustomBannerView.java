/*
 * Shows the adapter's images in a ViewPager, with a row of dots and a DotNumberView marking the
 * current page. The BannerAdapter supplies the count and loads each image. setAdapter links the
 * adapter back to this view so that notifyDataChanged can call rebuild, which refreshes the pager,
 * recreates one dot per item and returns to page 0. Page changes reach showIndex through the
 * page-change listener, and image taps and long presses go to the OnCustomBannerImageListener.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmeren.viewlib.ResourceIds;

import java.util.List;

/**
 * 图片轮播：每 5 秒自动翻到下一张，下方圆点和页码显示当前位置
 */
public class CustomBannerView extends FrameLayout {

    /**
     * 轮播数据适配器
     */
    public static abstract class BannerAdapter {
        /**
         * Set by setAdapter; while null, notifyDataChanged does nothing.
         */
        private CustomBannerView banner;

        public abstract int getCount();

        public abstract int getItemType(int position);

        public abstract void setData(List<?> data);

        /**
         * Loads the image at position into imageView.
         */
        public abstract String displayImage(ImageView imageView, int position);

        /**
         * 数据变化后重建轮播
         */
        public void notifyDataChanged() {
            if (banner != null) {
                banner.rebuild();
            }
        }
    }

    /**
     * 图片点击监听
     */
    public interface OnCustomBannerImageListener {
        void onImageClick(View view, int position);

        void onImageLongClick(View view, int position);
    }

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private DotNumberView dotNumberView;
    private BannerAdapter adapter;
    private OnCustomBannerImageListener imageListener;
    private int imageDefaultRes;

    public CustomBannerView(Context context) {
        this(context, null);
    }

    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must hold views with the three ids looked up below, of the types
        // they are cast to.
        inflate(context, ResourceIds.Layout.custon_view_banner, this);
        viewPager = (ViewPager) findViewById(ResourceIds.Id.vp);
        dotLayout = (LinearLayout) findViewById(ResourceIds.Id.dot_layout);
        dotNumberView = (DotNumberView) findViewById(ResourceIds.Id.dotNmView);
        // The pager adapter reads its count from this view, so the pager shows no pages until
        // setAdapter is called.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /**
     * 图片加载前显示的图
     */
    public void setImageDefaultRes(int drawableRes) {
        imageDefaultRes = drawableRes;
    }

    /**
     * 图片显示大小（像素）
     */
    public void setImageSize(int width, int height) {
        // Edits the pager's existing layout params in place and sets them back so the new size
        // takes effect.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // Back link used by notifyDataChanged; an adapter given to a second banner points only at
        // the last one.
        adapter.banner = this;
        rebuild();
    }

    public void setOnCustomBannerImageLisitener(OnCustomBannerImageListener listener) {
        imageListener = listener;
    }

    private int getCount() {
        // Zero without an adapter; both the pager adapter and rebuild rely on this.
        return adapter == null ? 0 : adapter.getCount();
    }

    private void rebuild() {
        // The pager is told first; because getItemPosition returns POSITION_NONE, every page is
        // destroyed and recreated from the new data.
        pagerAdapter.notifyDataSetChanged();
        int count = getCount();
        dotLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in pixels, so the gap between dots does not scale with screen density.
            dot.setPadding(5, 0, 5, 0);
            dotLayout.addView(dot);
        }
        dotNumberView.setTotalCount(count);
        // With no items the current item is left alone; showIndex then has no dots to update and
        // only sets the number view.
        if (count > 0) {
            viewPager.setCurrentItem(0, false);
        }
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int index) {
        // Only the dot whose index equals the page gets the focus image; an index with no dot
        // leaves every dot normal.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == index
                    ? ResourceIds.Drawable2.icon_home_point_focus : ResourceIds.Drawable2.icon_home_point_normal);
        }
        dotNumberView.setCurrentIndex(index);
    }

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return CustomBannerView.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView for each page; nothing is reused, since destroyItem removes the view
            // and getItemPosition forces recreation.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 0 means no placeholder is set before displayImage runs.
            if (imageDefaultRes != 0) {
                imageView.setImageResource(imageDefaultRes);
            }
            // adapter is not null here: the pager creates pages only while getCount is above zero,
            // which requires an adapter.
            adapter.displayImage(imageView, position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageListener != null) {
                        // position is captured when the page is made; a rebuild recreates every
                        // page, so it stays matched to the data.
                        imageListener.onImageClick(v, position);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (imageListener != null) {
                        imageListener.onImageLongClick(v, position);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // click follows it.
                    return true;
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, which isViewFromObject
            // matches by identity.
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt on every data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
}
