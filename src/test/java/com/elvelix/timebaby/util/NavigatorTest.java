/*
 * Runs Navigator under Robolectric and inspects the intents it starts through shadow objects. The
 * tests cover extras of four value types, and the new-task flag, which depends on whether the
 * starting context is an Activity. They also cover the fragment form of startForResult, whose
 * result must come back to the fragment's own onActivityResult with the plain request code.
 */
package com.elvelix.timebaby.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void extrasReachTheStartedIntent() {
        // setup() drives the activity through create, start and resume so that it can start other
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle model = new Bundle();
        // Each putExtra returns the builder, so the calls chain; the int, long, String and Bundle
        // extras must each keep their type.
        Navigator.from(activity, FragmentActivity.class).putExtra("id", 5).putExtra("initTime", 7L)
                .putExtra("date", "2016-10-09").putExtra("model", model).start();

        // The shadow records started intents instead of launching them, and getNextStartedActivity
        // removes and returns the next recorded one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("id", 0));
        assertEquals(7L, started.getLongExtra("initTime", 0));
        assertEquals("2016-10-09", started.getStringExtra("date"));
        assertNotNull(started.getParcelableExtra("model"));
        // When the start comes from an Activity, no new-task flag is added.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void nonActivityContextStartsANewTask() {
        // Android requires FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context, so the
        // navigator must add it for the application context.
        Navigator.from(RuntimeEnvironment.getApplication(), FragmentActivity.class).start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void fragmentFormDeliversTheResultToTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultFragment fragment = new ResultFragment();
        // commitNow attaches the fragment at once, so it has a host activity before the navigator
        // uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        // Passing the fragment sends the request through it, so the host activity tags the request
        // code.
        Navigator.from(fragment, Activity.class).startForResult(102);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // FragmentActivity marks the request code of a fragment's request in its upper bits.
        assertNotEquals(102, started.requestCode);
        // receiveResult replays the result through the activity, which strips those upper bits and
        // routes the result to the fragment with 102 restored.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(102, fragment.requestCode);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Holds the last request code delivered; it stays 0 until a result arrives.
         */
        int requestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }
}
