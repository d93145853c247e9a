/*
 * Starts the app from its launcher intent and checks the first screens. start walks from the
 * launcher's first activity to LoadActivity, and reaches MainActivity only after one second of
 * simulated time has passed. One test makes the backend report a newer version and expects colours
 * to be filled and an update dialog to show. The other shows that the me and message tabs start a
 * login until the member is logged in.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.elvelix.timebaby.activity.LoadActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.util.ColorRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and J2 tabs (issue 2). */
public class StartJobsTest extends JobTestSupport {

    private MainActivity start() {
        // The launcher intent comes from the package manager, so the manifest's entry activity
        // runs, and the screen it starts must be LoadActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = launch(launcher);
        Activity load = follow(first);
        assertTrue(load instanceof LoadActivity);
        assertNull("MainActivity opens only after the splash's delay", shadowOf(load).getNextStartedActivity());
        // MainActivity is only started once the simulated clock has moved 1000 ms past the splash.
        advance(1000);
        return (MainActivity) follow(load);
    }

    @Test
    public void launchFillsColoursAndShowsTheUpdateDialogForANewerVersion() {
        // Sets the version in the backend's first version row to 1.3.0, so the reply reports a
        // newer version and the update dialog is expected.
        backend.store().table("version").get(0).addProperty("Version", "1.3.0");
        MainActivity main = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("#4CAF50", ColorRegistry.getValue("Green"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((RadioButton) main.findViewById(R.id.mainRb)).isChecked());
    }

    @Test
    public void lockedTabsAskForLoginAndFallBackToHome() {
        MainActivity main = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.findViewById(R.id.myRb).performClick();
        // Without a login, each locked tab starts LoginActivity and home's radio button stays
        // checked.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) main.findViewById(R.id.mainRb)).isChecked());
        main.findViewById(R.id.msgRb).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loginSeedMember();
        main.findViewById(R.id.myRb).performClick();
        settle();
        // After loginSeedMember, the same tap starts nothing and the me tab stays checked.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(((RadioButton) main.findViewById(R.id.myRb)).isChecked());
    }
}
