/*
 * Exercises five view-library widgets under Robolectric. Each test builds a bare activity, creates
 * a widget in code, drives it through focus, text, attributes or a drag, and reads back the
 * visible state. The tests pin down EditTextWithClear's clear icon, TabView's selected style after
 * its item layout is swapped, EditTextView's XML attributes, EnableViewPager's disabled scrolling
 * and AmountEditText's single decimal point.
 */
package com.valmeren.viewlib;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.JobTestSupport;
import com.elvelix.timebaby.R;
import com.valmeren.viewlib.view.AmountEditText;
import com.valmeren.viewlib.view.EditTextView;
import com.valmeren.viewlib.view.EditTextWithClear;
import com.valmeren.viewlib.view.EnableViewPager;
import com.valmeren.viewlib.view.TabItem;
import com.valmeren.viewlib.view.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** View-library widgets that no screen uses yet, driven directly. */
@RunWith(RobolectricTestRunner.class)
public class ViewLibTest {

    /**
     * Each call gives a fresh, resumed activity, so no widget state carries over between tests.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void clearIconFollowsTheTextWhileFocused() {
        Activity a = activity();
        EditTextWithClear field = new EditTextWithClear(a);
        // The field has to be in a window before requestFocus can succeed.
        a.setContentView(field);
        assertTrue(field.requestFocus());
        // Index 2 is the right-hand drawable, where the clear icon sits; a focused but empty field
        // shows none.
        assertNull(field.getCompoundDrawables()[2]);
        field.append("12");
        // append changes the text, and the icon appears once text is present.
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setText("");
        // Emptying the text removes the icon again, while focus stays.
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void tabShowsItsSelectionOnASwappedLayout() {
        Activity a = activity();
        TabView tab = new TabView(a);
        TabItem item = new TabItem();
        item.selectedIcon = ResourceIds.Drawable2.ic_launcher;
        item.selectedTextColor = ResourceIds.Color2.red;
        tab.setTag(item);
        // Resolves the resource to an ARGB value, so it can be compared with the label's current
        // text color.
        int red = a.getResources().getColor(ResourceIds.Color2.red);

        // First form: the item view is given as a layout id.
        tab.setItemView(ResourceIds.Layout.view_tab_item);
        tab.setSelect();
        assertEquals(red, ((TextView) tab.findViewById(ResourceIds.Id.tab_lable)).getCurrentTextColor());

        // Second form: an inflated view, with attachToRoot false so the tab adds it itself;
        // selection must still reach the new label.
        tab.setItemView(LayoutInflater.from(a).inflate(ResourceIds.Layout.view_tab_item, tab, false));
        tab.setSelect();
        assertEquals(red, ((TextView) tab.findViewById(ResourceIds.Id.tab_lable)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void editTextViewTakesItsXmlTextAndSize() {
        // buildAttributeSet imitates inflation from XML, passing the app's text and textSize
        // attributes.
        EditTextView view = new EditTextView(activity(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "姓名").addAttribute(R.attr.textSize, "20sp").build());
        // The label is expected as the second child.
        TextView text = (TextView) view.getChildAt(1);
        assertEquals("姓名", text.getText().toString());
        // 20 × 2 = 40, with a 0.01 tolerance for float rounding.
        assertEquals(40f, text.getTextSize(), 0.01f);
    }

    @Test
    public void disabledPagerStaysOnItsPageWhenDraggedFromAChild() {
        Activity a = activity();
        EnableViewPager pager = new EnableViewPager(a);
        // Two pages, so a leftward drag would have a page to move to.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                // Clickable pages take the down event, so the drag starts on a child, as the test
                // name says.
                page.setClickable(true);
                container.addView(page);
                return page;
            }
        });
        a.setContentView(pager);
        // Measuring and laying out by hand gives the pager a 480×800 size; at zero width a drag
        // could move nothing and prove nothing.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Scrolling is disabled after layout, just before the drag.
        pager.setScrollEnable(false);
        JobTestSupport.dragLeft(pager);
        // Both the scroll offset and the page stay at 0: the pager makes no partial move and no
        // page change.
        assertEquals(0, pager.getScrollX());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void amountSetFromCodeWithADotTakesNoSecondDot() {
        AmountEditText amount = new AmountEditText(activity());
        // Text set from code already holds one dot.
        amount.setText("1.5");
        // The appended dot is refused because a dot is already there, even though that dot came
        // from setText rather than from typing.
        amount.append(".");
        assertEquals("1.5", amount.getText().toString());
    }
}
