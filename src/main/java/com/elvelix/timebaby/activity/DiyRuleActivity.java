/*
 * Lets the user build a custom repeat rule from three parts: a unit of day, week or month (type 1
 * to 3), an interval count (times), and, for weeks and months, which items in the list it falls
 * on. Two wheels, each opened by tapping its row, change type and times. When a wheel stops,
 * refreshSummary updates the labels, switches the RecyclerView between the week list and the
 * seven-column month grid, and rebuilds the summary sentence through onTimeItemsLoaded. The
 * starting rule comes from the intent extras "type", "num" and "value", and the same extras carry
 * the result back with RESULT_OK whichever way the screen is left.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.MonthDayAdapter;
import com.elvelix.timebaby.adapter.NumberWheelAdapter;
import com.elvelix.timebaby.adapter.RepeatWheelAdapter;
import com.elvelix.timebaby.adapter.WeekChooseAdapter;
import com.elvelix.timebaby.listener.TimeItemsCallback;
import com.elvelix.timebaby.model.TimeItem;
import com.fenbetec.widget.view.OnWheelChangedListener;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiyRuleActivity extends BaseActivity implements TimeItemsCallback {
    private View typeLayout;

    private View timesLayout;

    private WheelView typeWheel;

    private WheelView timesWheel;

    private TextView typeText;

    private TextView timesText;

    private TextView diyText;

    private RecyclerView recyclerView;

    private WeekChooseAdapter weekChooseAdapter;

    private MonthDayAdapter monthDayAdapter;

    /**
     * Interval count, 1-based; the times wheel shows it at index times - 1.
     */
    private int times = 1;

    /**
     * Unit: 1 is day, 2 is week, 3 is month; the type wheel index is type - 1, and any other value
     * shows no unit text and leaves the day list as it was.
     */
    private int type = 1;

    /**
     * 1-based positions of the items chosen in the week or month list; each onTimeItemsLoaded
     * rebuilds it, and it is returned as the "value" extra.
     */
    private List<Integer> selectedValues;

    private void initWheels() {
        typeLayout = findViewById(R.id.typeWvRl);
        typeWheel = (WheelView) findViewById(R.id.typeWv);
        typeWheel.setVisibleItems(5);
        typeWheel.setViewAdapter(new RepeatWheelAdapter(this));
        typeWheel.setCurrentItem(type - 1);
        // The changing listener only moves the adapter's highlight while the wheel spins; the
        // value itself is taken once scrolling finishes.
        typeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                RepeatWheelAdapter adapter = (RepeatWheelAdapter) wheel.getViewAdapter();
                adapter.setSelectedIndex(wheel.getCurrentItem());
            }
        });

        typeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wheel.getCurrentItem();
                RepeatWheelAdapter adapter = (RepeatWheelAdapter) wheel.getViewAdapter();
                adapter.setSelectedIndex(pos);

                String text = adapter.getItems().get(pos);
                typeText.setText(text);

                // Wheel index 0 is day, so pos 1 gives type 2 (week); the new unit is passed to
                // the times adapter as well.
                type = pos + 1;
                NumberWheelAdapter timesAdapter = (NumberWheelAdapter)
                        timesWheel.getViewAdapter();
                timesAdapter.setUnit(type);
                refreshSummary();
            }
        });

        timesLayout = findViewById(R.id.timesWvRl);
        timesWheel = (WheelView) findViewById(R.id.timesWv);
        timesWheel.setVisibleItems(5);
        timesWheel.setViewAdapter(new NumberWheelAdapter(this));
        timesWheel.setCurrentItem(times - 1);
        timesWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                NumberWheelAdapter adapter = (NumberWheelAdapter)
                        wheel.getViewAdapter();
                adapter.setSelectedIndex(wheel.getCurrentItem());
            }
        });
        timesWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wheel.getCurrentItem();
                NumberWheelAdapter adapter = (NumberWheelAdapter)
                        wheel.getViewAdapter();
                adapter.setSelectedIndex(pos);

                // Only the label is built here; times is set below, and refreshSummary then writes
                // the same label again.
                String text = "";
                switch (type) {
                    case 1:
                        text = "天";
                        break;
                    case 2:
                        text = "周";
                        break;
                    case 3:
                        text = "月";
                        break;
                    default:
                        break;
                }
                // pos is 0-based, so pos 2 in week mode shows "3周".
                timesText.setText(pos + 1 + text);

                times = pos + 1;
                refreshSummary();
            }
        });
    }

    /**
     * Brings every label and the day list into line with type and times; it runs after each wheel
     * stops, at the end of initView, and on every onResume.
     */
    private void refreshSummary() {
        String typeName;
        typeName = "";
        switch (type) {
            case 1:
                typeName = "天";
                break;
            case 2:
                typeName = "周";
                break;
            case 3:
                typeName = "月";
                break;
            default:
                break;
        }
        timesText.setText(times + typeName);

        RepeatWheelAdapter adapter = (RepeatWheelAdapter) typeWheel.getViewAdapter();
        // The label is read from the wheel position rather than from type, so the two must already
        // agree.
        CharSequence text = adapter.getItems().get(typeWheel.getCurrentItem());
        typeText.setText(text);

        switch (type) {
            case 1:
                // 天
                recyclerView.setVisibility(View.GONE);
                // Days have no sub-choice: passing null clears selectedValues and writes the
                // summary with no items.
                onTimeItemsLoaded(null);
                break;
            case 2:
                // 周
                recyclerView.setVisibility(View.VISIBLE);
                // The layout is set before the adapter: week items sit in one vertical list,
                // month days in a seven-column grid.
                RecyclerViewUtils.setVertical(recyclerView);
                recyclerView.setAdapter(weekChooseAdapter);
                // Asks the week adapter for its current selection; initView registered this
                // activity as that adapter's listener.
                weekChooseAdapter.submitSelected();
                break;
            case 3:
                // 月
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerViewUtils.setGridColumns(recyclerView, 7);
                recyclerView.setAdapter(monthDayAdapter);
                // Same for the month grid, whose listener is also this activity.
                monthDayAdapter.dispatchSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Missing extras keep the defaults of 1. "value" may be missing too; then nothing is picked.
        type = intent.getIntExtra("type", type);
        times = intent.getIntExtra("num", times);
        selectedValues = (List<Integer>) intent.getSerializableExtra("value");
        if (selectedValues == null) selectedValues = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_diy_rule);
    }

    @Override
    public void onTimeItemsLoaded(List<TimeItem> timeItems) {
        // Builds the sentence in this order: prefix, count, unit, "的", the chosen items joined
        // with "、", then the closing phrase. For example, times 2, type 2 and items A and B give
        // "事件将每2周的A、B重复一次"; with no items the list part is empty. The month unit here is "个月", not
        // the "月" used in the labels.
        StringBuffer buffer = new StringBuffer();
        buffer.append("事件将每");
        buffer.append(times);
        switch (type) {
            case 1:
                buffer.append("天");
                break;
            case 2:
                buffer.append("周");
                break;
            case 3:
                buffer.append("个月");
                break;
            default:
                break;
        }
        buffer.append("的");

        // selectedValues is replaced by the list from this callback and must not be null; it
        // relies on handleIntent having turned a missing "value" into an empty list.
        selectedValues.clear();
        if (timeItems != null) {
            for (int i = 0, size = timeItems.size(); i < size; ++i) {
                TimeItem item = timeItems.get(i);
                // Stored 1-based, so item index 0 becomes 1; this list is returned as "value" and,
                // on the next open, passed to selectPositions or selectDays.
                selectedValues.add(item.index + 1);
                buffer.append(item.text);
                if (i != size - 1) {
                    buffer.append("、");
                }
            }
        }
        buffer.append("重复一次");
        diyText.setText(buffer.toString());
    }

    @Override
    protected boolean handleClick(View view) {
        // Each row toggles its own wheel panel and first closes the other one, so at most one
        // panel is open at a time.
        switch (view.getId()) {
            case R.id.typeRl:
                if (timesLayout.getVisibility() == View.VISIBLE) {
                    timesLayout.setVisibility(View.GONE);
                }
                if (typeLayout.getVisibility() == View.VISIBLE) {
                    typeLayout.setVisibility(View.GONE);
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.timesRl:
                if (typeLayout.getVisibility() == View.VISIBLE) {
                    typeLayout.setVisibility(View.GONE);
                }
                if (timesLayout.getVisibility() == View.VISIBLE) {
                    timesLayout.setVisibility(View.GONE);
                } else {
                    timesLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return super.handleClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The summary is redrawn each time the screen returns to the front.
        refreshSummary();
    }

    @Override
    protected void initView() {
        titleBar.setTitle("自定义");
        typeText = (TextView) findViewById(R.id.typeTv);
        timesText = (TextView) findViewById(R.id.timesTv);
        diyText = (TextView) findViewById(R.id.diyTv);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // This vertical layout is replaced at once: the month grid is applied just below, and
        // refreshSummary then picks the layout that fits type.
        RecyclerViewUtils.setVertical(recyclerView);

        weekChooseAdapter = new WeekChooseAdapter(this);
        weekChooseAdapter.setSelectListener(this);

        monthDayAdapter = new MonthDayAdapter(this);
        monthDayAdapter.setOnDaySelectedListener(this);

        RecyclerViewUtils.setGridColumns(recyclerView, 7);
        recyclerView.setAdapter(monthDayAdapter);

        findViewById(R.id.typeRl).setOnClickListener(this);
        findViewById(R.id.timesRl).setOnClickListener(this);

        initWheels();

        // Selections from the intent are applied before refreshSummary, so the first summary
        // already lists them; for type 1 they are ignored and then cleared.
        if (selectedValues != null && selectedValues.size() > 0) {
            switch (type) {
                case 2:
                    weekChooseAdapter.selectPositions(selectedValues);
                    break;
                case 3:
                    monthDayAdapter.selectDays(selectedValues);
                    break;
                default:
                    break;
            }
        }
        refreshSummary();
    }

    @Override
    protected void goBack() {
        // Both exit paths write the same three extras into the launching intent and return it with
        // RESULT_OK, so the caller gets the rule even after a plain back press.
        getIntent().putExtra("type", type);
        getIntent().putExtra("num", times);
        getIntent().putExtra("value", (Serializable) selectedValues);
        setResult(RESULT_OK, getIntent());
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        // Same result as goBack, for the system back key.
        getIntent().putExtra("type", type);
        getIntent().putExtra("num", times);
        getIntent().putExtra("value", (Serializable) selectedValues);
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
