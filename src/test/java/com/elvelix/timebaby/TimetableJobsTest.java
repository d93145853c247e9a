package com.elvelix.timebaby;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.TodayActivity;
import com.elvelix.timebaby.model.DaySourceModel;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.view.DayChildView;
import com.valmeren.viewlib.view.RecyclerViewPager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs J24-J27: the day and week timetables, the weekday picker, the guides, the unopened screens. */
public class TimetableJobsTest extends JobTestSupport {
    private static final long DAY = 86400000L;

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Drags a pager one page to the left, as a finger would, and lets it snap. */
    private static void swipe(RecyclerView pager) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        for (int i = 0; i < 100 && pager.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            advance(20);
        }
        settle();
    }

    /** The lesson rows a day page shows, top to bottom. */
    private static List<DayChildView> rows(RecyclerView days, int page) {
        RecyclerView.ViewHolder h = days.findViewHolderForAdapterPosition(page);
        List<DayChildView> out = new ArrayList<>();
        if (h == null) {
            return out;
        }
        ViewGroup group = h.itemView.findViewById(R.id.dgv);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof DayChildView) {
                out.add((DayChildView) group.getChildAt(i));
            }
        }
        out.sort((a, b) -> a.getTop() - b.getTop());
        return out;
    }

    private static String name(DayChildView row) {
        DaySourceModel m = field(row, "model");
        return m.CourseName + " " + m.BeginTime;
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.titleTv)).getText().toString();
    }

    @Test
    public void probe() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.todayTv).performClick();
        TodayActivity today = (TodayActivity) follow(main);
        RecyclerViewPager days = today.findViewById(R.id.crv);
        RecyclerViewPager weeks = today.findViewById(R.id.trv);
        long now = System.currentTimeMillis();
        System.out.println("PROBE title " + title(today) + " expected " + DateUtils.formatChineseDate(now));
        waitFor(() -> rows(days, 0).size() > 0);
        for (DayChildView r : rows(days, 0)) System.out.println("PROBE row " + name(r) + " top " + r.getTop());
        swipe(days);
        System.out.println("PROBE after day swipe: day " + days.getCurrentPosition() + " week " + weeks.getCurrentPosition() + " title " + title(today));
        for (DayChildView r : rows(days, 1)) System.out.println("PROBE row1 " + name(r) + " top " + r.getTop());
        swipe(weeks);
        System.out.println("PROBE after week swipe: day " + days.getCurrentPosition() + " week " + weeks.getCurrentPosition() + " title " + title(today));
        settle();
        for (int p = 6; p < 16; p++) for (DayChildView r : rows(days, p)) System.out.println("PROBE row" + p + " " + name(r));
    }
}
