/*
 * Builds a date-and-time picker from up to six wheels, showing those that mode selects. Each
 * wheel's item index maps directly to a value. The constructor fills the year, month, day and time
 * lists into the wheels' ArrayWheelAdapters and moves each wheel to the calendar's value. When
 * year or month changes, LinkageListener rebuilds the day list for that month's length. onOkClick
 * turns the current indexes back into numbers for OnDateSetListener.
 */
package com.fenbetec.widget.datepicker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenbetec.widget.adapter.ArrayWheelAdapter;
import com.fenbetec.widget.view.OnWheelChangedListener;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Popup of up to six wheels (year, month, day, hour, minute, second) that are shown according to
 * mode. Each wheel's list index maps directly to the value set in selectFromCalendar and read back in
 * onOkClick.
 */
public class DatePicker extends BasePickerPopup {
    /**
     * Supplies the initial selection for selectFromCalendar and the year and month for the first
     * day list; setYearRange may move its year into range.
     */
    protected Calendar calendar = Calendar.getInstance();
    /**
     * 1: year to second, 2: year/month/day, 3: hour/minute/second,
     * 4: year/month, 5: year to minute
     */
    protected int mode;
    protected boolean is24Hour;

    /**
     * Passing 0 for minYear or maxYear makes setYearRange use its default for that bound.
     */
    public DatePicker(Activity activity, int mode, int minYear, int maxYear) {
        this(activity, mode, minYear, maxYear, true);
    }

    /**
     * configureWheels has to run before the init methods, because they cast each wheel's view
     * adapter, which setupWheel only creates for wheels made visible. selectFromCalendar runs last
     * so the indexes land in lists that are already loaded.
     */
    protected DatePicker(Activity activity, int mode, int minYear, int maxYear, boolean is24Hour) {
        super(activity);
        this.mode = mode;
        this.is24Hour = is24Hour;
        setYearRange(minYear, maxYear);
        configureWheels();
        setCenterVisible(true);
        // Six flags for setCyclic, with entries 1, 3, 4 and 5 set and entries 0 and 2 cleared.
        final boolean[] booleans = new boolean[6];
        booleans[0] = false;
        booleans[1] = true;
        booleans[2] = false;
        booleans[3] = true;
        booleans[4] = true;
        booleans[5] = true;
        setCyclic(booleans);
        initYears();
        initMonths();
        updateDays("" + calendar.get(Calendar.YEAR), "" + (1 + calendar.get(Calendar.MONTH)));
        initTimes();
        selectFromCalendar();
    }

    /**
     * With the calendar year Y, setYearRange(0, 0) gives the range Y-50 to Y+100, both ends
     * inclusive.
     */
    public void setYearRange(int minYear, int maxYear) {
        if (minYear == 0) {
            this.minYear = calendar.get(Calendar.YEAR) - 50;
        } else {
            this.minYear = minYear;
        }

        if (maxYear == 0) {
            this.maxYear = calendar.get(Calendar.YEAR) + 100;
        } else {
            this.maxYear = maxYear;
        }

        // Arguments given in reverse order are swapped, so setYearRange(30, 10) stores 10 to 30.
        if (this.minYear > this.maxYear) {
            int temp = this.minYear;
            this.minYear = this.maxYear;
            this.maxYear = temp;
        }

        // If the calendar year falls outside the range, it moves to minYear, so selectFromCalendar's
        // year index (year - minYear) is never negative.
        int year = calendar.get(Calendar.YEAR);
        if (year < this.minYear || year > this.maxYear) {
            calendar.set(Calendar.YEAR, this.minYear);
        }
    }

    /**
     * Only visible wheels get an adapter and listeners; hidden wheels are left untouched. The
     * adapter receives wheelIndex + 1, so the wheels are numbered 1 to 6.
     */
    protected void setupWheel(final int wheelIndex, final WheelView wheel) {
        if (wheel.getVisibility() == View.VISIBLE) {
            wheel.setVisibleItems(5);
            wheel.setViewAdapter(new ArrayWheelAdapter(activity, wheelIndex + 1));
            wheel.setCurrentItem(0);
            wheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    ((ArrayWheelAdapter) wheel.getViewAdapter()).setCurrentIndex(wheel.getCurrentItem());
                    // Only year and month changes reach changeListener, since only they can change
                    // the length of the day list.
                    if (wheel == wheel1 || wheel == wheel2) {
                        if (changeListener != null) {
                            changeListener.onValueChanged(wheel, oldValue, newValue);
                        }
                    }
                }
            });
            wheel.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    ((ArrayWheelAdapter) wheel.getViewAdapter()).setCurrentIndex(wheel.getCurrentItem());
                }
            });
        }
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        dateListener = listener;
    }

    /**
     * Fills the day wheel with 28 to 31 entries for the given year and 1-based month. The same
     * days list object is cleared and refilled each time. Modes 3 and 4 have no day wheel, so they
     * do nothing.
     */
    protected void updateDays(String year, String month) {
        switch (mode) {
            case 3:
            case 4:
                break;
            default:
                if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
                    int ys = 0;
                    int ms = 0;
                    try {
                        ys = Integer.parseInt(year);
                        ms = Integer.parseInt(month);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a non-numeric year or month, the break leaves the switch, so the
                        // previous day list stays in place.
                        break;
                    }

                    if (days == null) {
                        days = new ArrayList<>();
                    } else {
                        days.clear();
                    }

                    // The list of days 1 to 28 is built once and reused by every later call.
                    if (baseDays == null) {
                        baseDays = new ArrayList<>();
                        for (int day = 1; day <= 28; day++) {
                            baseDays.add(day + "");
                        }
                    }
                    days.addAll(baseDays);

                    switch (ms) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            days.add("29");
                            days.add("30");
                            days.add("31");
                            break;
                        case 2:
                            // A year divisible by 4 but not by 100 is a leap year, as is any
                            // multiple of 400. So year 300 gives February 28 days, and 400 gives
                            // it 29.
                            boolean isLeapYear = (ys % 4) == 0 && (ys % 100) != 0 || (ys % 400) == 0;
                            if (isLeapYear) {
                                days.add("29");
                            }
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            days.add("29");
                            days.add("30");
                            break;
                    }
                    ((ArrayWheelAdapter) wheel3.getViewAdapter()).setItems(days);

                }
                break;
        }
    }

    @Override
    protected void onOkClick() {
        super.onOkClick();
        // Every field starts at 0, so any wheel that has no list reports 0.
        if (dateListener != null) {
            int year = 0;
            int month = 0;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;
            try {
                // Each read checks that the list exists and is longer than the current index, so
                // an out-of-range index leaves that field at 0 and does not throw.
                if (years != null && years.size() > wheel1.getCurrentItem()) {
                    year = Integer.parseInt(years.get(wheel1.getCurrentItem()));
                }
                if (months != null && months.size() > wheel2.getCurrentItem()) {
                    month = Integer.parseInt(months.get(wheel2.getCurrentItem()));
                }
                if (days != null && days.size() > wheel3.getCurrentItem()) {
                    day = Integer.parseInt(days.get(wheel3.getCurrentItem()));
                }
                if (hours != null && hours.size() > wheel4.getCurrentItem()) {
                    if (is24Hour) {
                        hour = Integer.parseInt(hours.get(wheel4.getCurrentItem()));
                    } else {
                        // In 12-hour mode the label holds a prefix before the number, and
                        // split(prefix)[1] takes the digits after it. The second prefix adds 12,
                        // except that its 12 maps to 0. So its "3" at index 15 gives 15, and its
                        // "12" at index 0 gives 0. Each label therefore decodes back to its own
                        // index.
                        String temp = hours.get(wheel4.getCurrentItem());
                        if (temp.contains("上午")) {
                            hour = Integer.parseInt(temp.split("上午")[1]);
                        } else {
                            hour = Integer.parseInt(temp.split("下午")[1]);
                            if (hour == 12) {
                                hour = 0;
                            } else {
                                hour += 12;
                            }
                        }
                    }
                }
                if (minutes != null && minutes.size() > wheel5.getCurrentItem()) {
                    minute = Integer.parseInt(minutes.get(wheel5.getCurrentItem()));
                }
                if (seconds != null && seconds.size() > wheel6.getCurrentItem()) {
                    second = Integer.parseInt(seconds.get(wheel6.getCurrentItem()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The listener is called even if parsing fails partway, and it receives the fields
                // read before the failure, with zeros for the rest.
                dateListener.onDateSet(year, month, day, hour, minute, second);
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based and matches the month index; DATE - 1 matches the day index.
     * HOUR_OF_DAY matches the hour index in both hour formats, because each hour list has 24
     * entries in hour order. WheelView ignores an out-of-range index on a non-cyclic wheel and
     * wraps it on a cyclic one.
     */
    public void selectFromCalendar() {
        wheel1.setCurrentItem(calendar.get(Calendar.YEAR) - minYear);
        wheel2.setCurrentItem(calendar.get(Calendar.MONTH));
        wheel3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        wheel4.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wheel5.setCurrentItem(calendar.get(Calendar.MINUTE));
        wheel6.setCurrentItem(calendar.get(Calendar.SECOND));
    }

    protected void configureWheels() {
        switch (mode) {
            case 1:
                wheel1.setVisibility(View.VISIBLE);
                wheel2.setVisibility(View.VISIBLE);
                wheel3.setVisibility(View.VISIBLE);
                wheel4.setVisibility(View.VISIBLE);
                wheel5.setVisibility(View.VISIBLE);
                wheel6.setVisibility(View.VISIBLE);
                // Modes 1, 2 and 5 show a day wheel, so they need linkage. Modes 3 and 4 leave
                // changeListener null.
                changeListener = new LinkageListener();
                break;
            case 2:
                wheel1.setVisibility(View.VISIBLE);
                wheel2.setVisibility(View.VISIBLE);
                wheel3.setVisibility(View.VISIBLE);
                changeListener = new LinkageListener();
                break;
            case 3:
                wheel4.setVisibility(View.VISIBLE);
                wheel5.setVisibility(View.VISIBLE);
                wheel6.setVisibility(View.VISIBLE);
                break;
            case 4:
                wheel1.setVisibility(View.VISIBLE);
                wheel2.setVisibility(View.VISIBLE);
                break;
            case 5:
                wheel1.setVisibility(View.VISIBLE);
                wheel2.setVisibility(View.VISIBLE);
                wheel3.setVisibility(View.VISIBLE);
                wheel4.setVisibility(View.VISIBLE);
                wheel5.setVisibility(View.VISIBLE);
                changeListener = new LinkageListener();
                break;
        }

        // This loop must come after the visibility switch, since setupWheel only handles visible
        // wheels.
        for (int i = 0, length = wheels.length; i < length; i++) {
            setupWheel(i, wheels[i]);
        }
    }

    /**
     * Index i holds the text of year minYear + i, which onOkClick and LinkageListener rely on.
     */
    protected void initYears() {
        switch (mode) {
            case 3:
                break;
            default:
                if (years == null) {
                    years = new ArrayList<>();
                } else {
                    years.clear();
                }
                for (int year = minYear; year <= maxYear; year++) {
                    years.add(year + "");
                }
                ((ArrayWheelAdapter) wheel1.getViewAdapter()).setItems(years);
                break;
        }
    }

    protected void initMonths() {
        switch (mode) {
            case 3:
                break;
            default:
                if (months == null) {
                    months = new ArrayList<>();
                } else {
                    months.clear();
                }

                for (int month = 1; month <= 12; month++) {
                    months.add(month + "");
                }
                ((ArrayWheelAdapter) wheel2.getViewAdapter()).setItems(months);
                break;
        }
    }

    /**
     * Builds the lists fresh on each call. Minutes and seconds run from "00" to "59", and 24-hour
     * hours from "00" to "23".
     */
    protected void initTimes() {
        switch (mode) {
            case 2:
            case 4:
                break;
            default:
                hours = new ArrayList<>();
                minutes = new ArrayList<>();
                seconds = new ArrayList<>();

                for (int i = 0; i < 60; i++) {
                    String value = "";
                    if (i < 10) {
                        value = "0" + i;
                    } else {
                        value = i + "";
                    }
                    if (i < 24) {
                        if (is24Hour) {
                            hours.add(value);
                        }
                    }
                    minutes.add(value);
                    seconds.add(value);
                }

                // The 12-hour list starts with the second prefix plus 12, then the first prefix
                // plus 1 to 12, then the second prefix plus 1 to 11, giving 24 entries in all.
                if (!is24Hour) {
                    hours.add("下午12");
                    for (int h = 1; h <= 23; h++) {
                        if (h <= 12) {
                            hours.add("上午" + h);
                        } else {
                            hours.add("下午" + h % 12);
                        }
                    }
                }

                ((ArrayWheelAdapter) wheel4.getViewAdapter()).setItems(hours);
                ((ArrayWheelAdapter) wheel5.getViewAdapter()).setItems(minutes);
                // Mode 5 hides the seconds wheel, so it has no adapter to fill.
                if (mode != 5) {
                    ((ArrayWheelAdapter) wheel6.getViewAdapter()).setItems(seconds);
                }
                break;
        }
    }

    /**
     * Null in modes 3 and 4, where setupWheel's forwarding then does nothing.
     */
    protected OnValueChangedListener changeListener;
    protected OnDateSetListener dateListener;

    /**
     * years数据
     */
    protected List<String> years;
    /**
     * months数据
     */
    protected List<String> months;
    /**
     * hours数据
     */
    protected List<String> hours;
    /**
     * minutes数据
     */
    protected List<String> minutes;
    /**
     * seconds数据
     */
    protected List<String> seconds;
    /**
     * days数据
     */
    protected List<String> days;
    /**
     * days数据(1-28)
     */
    protected List<String> baseDays;

    /**
     * Inclusive bounds with minYear <= maxYear after setYearRange; the year wheel has maxYear -
     * minYear + 1 entries.
     */
    protected int minYear, maxYear;

    /**
     * month is 1 to 12 and hour is 0 to 23; wheels missing in the current mode report 0.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day, int hour, int minute, int second);
    }

    protected interface OnValueChangedListener {
        void onValueChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * After a month change, or a year change while February is selected, LinkageListener rebuilds
     * the days and resets the day wheel to its first item, so the old day index cannot point past
     * a shorter list.
     */
    protected class LinkageListener implements OnValueChangedListener {
        @Override
        public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == wheel1) {
                // Month index 1 is February, the only month whose length depends on the year.
                if (wheel2.getCurrentItem() == 1) {
                    updateDays("" + (minYear + wheel1.getCurrentItem()), "" + (1 + wheel2.getCurrentItem()));
                    wheel3.setCurrentItem(0);
                }
            } else if (wheel == wheel2) {
                updateDays("" + (minYear + wheel1.getCurrentItem()), "" + (1 + wheel2.getCurrentItem()));
                wheel3.setCurrentItem(0);
            }
        }
    }

}
