/*
 * Starts the app the way the launcher would and follows its chain of start-ups. Each round
 * advances the main looper's clock by a second so delayed tasks can run, settles pending replies,
 * and launches whatever activity the current one started. It stops once a round starts nothing,
 * then prints the last activity's visible view tree, one line per view that has a resource entry
 * name or non-empty text, indented two spaces per level.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric plays the phone. TestApplication starts the stand-in
 * backend; this launches the app's launcher activity as Android does, follows each activity it
 * starts, and prints what the screen then shows.
 */
public class AppStart extends JobTestSupport {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // The loop ends only when a full round of waiting queues no new start; an activity that
        // keeps starting others keeps it going.
        while (true) {
            advance(1000);
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("started " + next.getComponent().getShortClassName());
            activity = launch(next);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is neither printed nor descended into, so a hidden container
        // hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry throws NotFoundException; catching it leaves the view
            // unnamed instead of failing the run.
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                name = "";
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name.length() > 0 || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
