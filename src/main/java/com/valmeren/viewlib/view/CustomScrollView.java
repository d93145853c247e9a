/*
 * A vertical LinearLayout that wraps one content child from XML, with a pull-down header above it
 * and a load-more footer below. onInterceptTouchEvent watches drags. A pull past the touch slop
 * while the content is at its top hands the gesture to onTouchEvent, which moves the header
 * through showHead and calls startRefresh when released far enough. A push up at the bottom, or a
 * RecyclerView scrolled to its end, calls loadMore. The refreshing and loadingMore flags keep the
 * two apart until finishRefresh clears both and hides header and footer.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的容器。布局中的子 View（通常是 RecyclerView）为内容，
 * 头部在内容之上，加载更多的脚部在内容之下。
 */
public class CustomScrollView extends LinearLayout {
    private View headView;
    private TextView headText;
    private View headArrow;
    private View headProgress;
    private TextView headTimeText;
    /**
     * The header's natural height, measured once in the constructor; showHead offsets the header
     * by it, and a release needs a pull at least this far.
     */
    private int headHeight;
    private CustomFootView footView;
    /** The view whose scroll position tells top and bottom **/
    private View content;

    /**
     * Both flags start false, so pull-down and load-more stay off until the setters turn them on.
     */
    private boolean headEnabled;
    private boolean footEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    /**
     * Y of the last ACTION_DOWN seen while intercepting; both the slop test and the header's pull
     * distance are measured from it.
     */
    private float downY;
    private int touchSlop;

    private OnRefreshCompletedListener headListener;
    private OnRefreshListener footListener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = LayoutInflater.from(context).inflate(ResourceIds.Layout.refreshable_list_header, this, false);
        headText = (TextView) headView.findViewById(ResourceIds.Id.refreshable_list_text);
        headArrow = headView.findViewById(ResourceIds.Id.refreshable_list_arrow);
        headProgress = headView.findViewById(ResourceIds.Id.refreshable_list_progress);
        headTimeText = (TextView) headView.findViewById(ResourceIds.Id.refresh_list_time_text);
        // measure(0, 0) passes UNSPECIFIED specs, giving the header's wrap-content height before
        // any layout pass.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        footView = new CustomFootView(context);
        footView.setVisibility(GONE);
        // The header starts hidden.
        showHead(-1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child from XML is the content; it takes the height left by head and foot.
        if (getChildCount() > 0) {
            // This runs before head and foot are added, so child 0 is the first XML child; head is
            // then put before it and foot after every XML child.
            View child = getChildAt(0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Height 0 with weight 1 lets the content take whatever height the header and footer
            // leave.
            params.height = 0;
            params.weight = 1;
            // A child that is not itself a RecyclerView is searched for one with the recyclerView
            // id; failing that, the child itself tells whether it can scroll.
            content = child instanceof RecyclerView ? child : child.findViewById(ResourceIds.Id.recyclerView);
            if (content == null) {
                content = child;
            }
        }
        addView(headView, 0);
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 is a scroll towards the end; canScrollVertically(1) returning false
                    // means the last row has been reached.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * 是否可下拉刷新
     */
    public void setHeadView(boolean enabled) {
        headEnabled = enabled;
        if (!enabled) {
            showHead(-1);
        }
    }

    /**
     * 是否可加载更多；到底部时显示“正在加载更多”并通知 footer 监听
     */
    public void setFootView(boolean enabled) {
        footEnabled = enabled;
        // Turning load-more off also ends any load in progress, so a later enable can load again.
        if (!enabled) {
            loadingMore = false;
            footView.setVisibility(GONE);
        }
    }

    /**
     * 下拉刷新监听，刷新时调用 onCompleted()
     */
    public void setOnRefreshHeadListener(OnRefreshCompletedListener listener) {
        headListener = listener;
    }

    /**
     * 加载更多监听，到底部时调用 onRefresh()
     */
    public void setOnRefreshFooterListener(OnRefreshListener listener) {
        footListener = listener;
    }

    /**
     * 开始刷新：显示头部（若启用）并调用 onCompleted()
     */
    public void startRefresh() {
        // Set even when the header is disabled, so loadMore and pulling stay blocked until
        // finishRefresh.
        refreshing = true;
        if (headEnabled) {
            showHead(-2);
        }
        if (headListener != null) {
            // The listener is called as the refresh starts; the caller must call finishRefresh
            // when its work is done.
            headListener.onCompleted();
        }
    }

    /**
     * 结束刷新和加载更多
     */
    public void finishRefresh() {
        // The time text changes only when a refresh was running, so finishing a load-more alone
        // keeps the old time.
        if (refreshing && headTimeText != null) {
            headTimeText.setText("最近更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        }
        refreshing = false;
        loadingMore = false;
        showHead(-1);
        footView.setVisibility(GONE);
    }

    private void loadMore() {
        // Only one load runs at a time, and none runs during a refresh; without a footer listener
        // nothing happens.
        if (!footEnabled || loadingMore || refreshing || footListener == null) {
            return;
        }
        loadingMore = true;
        footView.setVisibility(VISIBLE);
        footListener.onRefresh();
    }

    /**
     * -1 hides the head, -2 shows it refreshing; 0 or more shows it pulled down that far.
     */
    private void showHead(int pulled) {
        if (pulled == -1) {
            headView.setVisibility(GONE);
            return;
        }
        headView.setVisibility(VISIBLE);
        boolean busy = pulled == -2;
        // A top padding of pulled - headHeight hides the part not yet pulled: with a 60px header
        // and a pull of 20, top is -40 and 20px show; at 60 or more the whole header shows and the
        // text asks the user to let go.
        int top = busy ? 0 : pulled - headHeight;
        headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
        if (headArrow != null) {
            headArrow.setVisibility(busy ? GONE : VISIBLE);
        }
        if (headProgress != null) {
            headProgress.setVisibility(busy ? VISIBLE : GONE);
        }
        if (headText != null) {
            headText.setText(busy ? "正在刷新..." : pulled >= headHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScroll(-1) returning false means the content is at its top; with no content
                // it is always false, so a pull anywhere counts.
                if (dy > touchSlop && headEnabled && !refreshing && !canScroll(-1)) {
                    // A pull down at the top is taken over to drag the head.
                    pulling = true;
                    return true;
                }
                // Unlike a pull, this never intercepts; the gesture stays with the content.
                if (dy < -touchSlop && !canScroll(1)) {
                    // A push up at the bottom, also for content too short to scroll.
                    loadMore();
                }
                break;
        }
        // Returning false leaves every other event with the content.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // The head follows half the finger distance.
        int pulled = Math.max(0, (int) ((event.getY() - downY) / 2));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showHead(pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Only a lifted finger past the header height refreshes; a cancel or a shorter
                // pull hides the header again.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= headHeight) {
                    startRefresh();
                } else {
                    showHead(-1);
                }
                break;
        }
        // Once pulling starts, the rest of the gesture is consumed here.
        return true;
    }
}
