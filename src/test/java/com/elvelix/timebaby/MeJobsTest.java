/*
 * Drives the me tab and each screen it opens under Robolectric, checking both what the screens
 * show and what ends up in the backend store. meTab logs the seeded member in, launches
 * MainActivity, taps the tab and returns the MyFragment view. It also stores the activity in main,
 * so open and the logout test must run after it. Each step is a click followed by settle, and
 * results that arrive later are awaited with waitFor against view text or against rows read back
 * through backend.store(). The later tests each isolate one rule the J17-J23 flows depend on.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.elvelix.timebaby.activity.AboutUsActivity;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.activity.FeedBackActivity;
import com.elvelix.timebaby.activity.LessonRecordActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyInfoActivity;
import com.elvelix.timebaby.activity.UpdataSexActivity;
import com.elvelix.timebaby.activity.UpdatePwdActivity;
import com.elvelix.timebaby.activity.UseHelpActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.fragment.MyFragment;
import com.elvelix.timebaby.viewutil.HelpUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J17-J23: the me tab, profile, password, feedback, help, about, organisation picker. */
public class MeJobsTest extends JobTestSupport {
    /**
     * The rule gives each test a fresh folder and deletes it afterwards; only the avatar test
     * writes into it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by meTab. open follows started screens from it, and exitFromProfileLogsOut hands the
     * profile's result back to it.
     */
    private MainActivity main;

    /** Logs in, opens the app's home and taps the me tab. */
    private View meTab() {
        loginSeedMember();
        main = launch(MainActivity.class);
        main.findViewById(R.id.myRb).performClick();
        settle();
        // The fragment is found by type among those the support manager holds, after settle has
        // let the tab click's transaction finish.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        // Failing here with a named error is clearer than a NullPointerException in the caller.
        throw new AssertionError("no me tab");
    }

    /**
     * The view is cast to TextView, so id must name a TextView or a subclass such as EditText or
     * Button under root; an id that is not found gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Settling after the click lets posted work run and started screens be recorded before the
        // caller checks them.
        settle();
    }

    /** Taps a row of the me tab and follows the screen it opens. */
    private <T extends Activity> T open(View tab, int id, Class<T> cls) {
        tap(tab, id);
        Activity next = follow(main);
        // The class must match exactly, so a subclass fails here; after this check the cast below
        // cannot throw.
        assertEquals(cls, next.getClass());
        return cls.cast(next);
    }

    /** The bitmap Glide loaded into the view (not its error image), once it is there. */
    private static Bitmap shown(ImageView img) {
        // Only a Glide bitmap satisfies the wait, so a placeholder or error image never counts as
        // loaded.
        waitFor(() -> loaded(img) != null);
        return loaded(img).getBitmap();
    }

    private static GlideBitmapDrawable loaded(ImageView img) {
        Drawable d = img.getDrawable();
        // A cross-fade wraps the result in a TransitionDrawable whose layer 1 is the new image, so
        // that layer is unwrapped before the Glide type is checked.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        // getCurrent unwraps drawables that delegate to a current child; anything that is not a
        // GlideBitmapDrawable yields null.
        return d != null && d.getCurrent() instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) d.getCurrent() : null;
    }

    private static int centre(Bitmap b) {
        // Samples the middle pixel and masks off alpha, leaving 0xRRGGBB. For a 40 by 40 all-red
        // image that is pixel (20, 20), which gives 0xFF0000 whatever scaling the view applies.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    private JsonObject member() {
        // Member 1 is the row the seeded login uses, read straight from the store so assertions
        // see what the app saved.
        return backend.store().member(1);
    }

    @Test
    public void j17MeTabShowsMemberCountSwitchAndVersion() {
        View tab = meTab();
        waitFor(() -> text(tab, R.id.nameTv).equals("王芳"));
        // The expected count comes from request Type 038 with the seeded token, so the test
        // follows the store's data rather than a fixed number.
        assertEquals(post("Type", "038", "MemberToken", "seed-token-1").get("Data").getAsString() + "节", text(tab, R.id.countTv));
        shown((ImageView) tab.findViewById(R.id.avatarImg));
        tap(tab, R.id.calendarCb);
        // The seeded member starts with the switch on, so one tap must drive CalendarOnOff to 0 in
        // the store.
        waitFor(() -> member().get("CalendarOnOff").getAsInt() == 0);
        tap(tab, R.id.updateRl);
        // The store's version row matches the app, so the update row only toasts.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels, to tell the picked image by its colour
    public void j18ProfileAvatarNameAndSexSavedAndShownAgain() throws Exception {
        BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // Sets every pixel: x = i % 40 and y = i / 40, so for example i = 41 paints (1, 1) and i =
        // 1599 paints (39, 39).
        for (int i = 0; i < 1600; i++) {
            red.setRGB(i % 40, i / 40, 0xFF0000);
        }
        File picked = temp.newFile("picked.png");
        ImageIO.write(red, "png", picked);
        // Points the image picker at the temp folder, which holds only picked.png.
        System.setProperty("timebaby.picker.dir", temp.getRoot().getPath());
        View tab = meTab();
        MyInfoActivity info = open(tab, R.id.avatarRl, MyInfoActivity.class);
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.nameTv).equals("王芳"));
        info.findViewById(R.id.avatarRl).performClick();
        answer(info, picker -> { });
        // The first upload is stored as upload1.png; the wait ends as soon as the store has that
        // file.
        waitFor(() -> backend.store().file("upload1.png") != null);
        System.clearProperty("timebaby.picker.dir");
        // Byte-for-byte equality shows the app uploads the picked file unchanged rather than
        // re-encoding it.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), backend.store().file("upload1.png"));
        info.findViewById(R.id.nameRl).performClick();
        answer(info, name -> {
            ((EditText) name.findViewById(R.id.nameTv)).setText("张敏");
            // The name screen hands its value back on back press, not through a save button.
            name.onBackPressed();
        });
        info.findViewById(R.id.sexRl).performClick();
        answer(info, sex -> {
            sex.findViewById(R.id.manRl).performClick();
            sex.findViewById(R.id.backIb).performClick();
        });
        // The title bar's right text sends name, sex and logo together; the screen finishes only
        // after the save succeeds.
        info.findViewById(R.id.titleRightTv).performClick();
        waitFor(info::isFinishing);
        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张敏", member().get("MemberName").getAsString());
        assertEquals("男", member().get("MemberSex").getAsString());
        // MemberLogo holds the upload's URL under the backend's files path, not a local path.
        assertEquals(backend.baseUrl() + "files/upload1.png", member().get("MemberLogo").getAsString());

        // Reopening the profile reloads it from the backend, and the red centre pixel shows that
        // the uploaded image is the one displayed.
        MyInfoActivity again = open(tab, R.id.avatarRl, MyInfoActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.nameTv).equals("张敏"));
        assertEquals("男", text(again.getWindow().getDecorView(), R.id.sexTv));
        assertEquals(0xFF0000, centre(shown((ImageView) again.findViewById(R.id.avatartImg))));
    }

    @Test
    public void j19PasswordChangedAndWrongOldRefused() {
        MyInfoActivity info = open(meTab(), R.id.avatarRl, MyInfoActivity.class);
        // The wrong old password is tried first, so the member still has PASSWORD when the right
        // one is tried; with the order swapped, the second attempt would fail as well.
        for (String old : new String[]{"000000", PASSWORD}) {
            info.findViewById(R.id.updataPwdRl).performClick();
            Activity pwd = follow(info);
            ((EditText) pwd.findViewById(R.id.oldPwdEt)).setText(old);
            ((EditText) pwd.findViewById(R.id.newPwdEt)).setText("abc12345");
            ((EditText) pwd.findViewById(R.id.checkPwdEt)).setText("abc12345");
            pwd.findViewById(R.id.okBtn).performClick();
            settle();
            // The screen finishes only when the change succeeds.
            assertEquals(old.equals(PASSWORD), pwd.isFinishing());
            assertEquals(old.equals(PASSWORD) ? "修改密码成功" : "原密码错误", ShadowToast.getTextOfLatestToast());
        }
        // A Type 001 login with the new password returns Status 0, and with the old one it now
        // returns Status 1.
        assertEquals(0, post("Type", "001", "LoginType", "1", "LoginName", PHONE, "LoginPassword", "abc12345").get("Status").getAsInt());
        assertEquals(1, post("Type", "001", "LoginType", "1", "LoginName", PHONE, "LoginPassword", PASSWORD).get("Status").getAsInt());
    }

    @Test
    public void j20FeedbackStored() {
        FeedBackActivity feedback = open(meTab(), R.id.feedbackRl, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.inputEt)).setText("周视图希望显示教室");
        feedback.findViewById(R.id.okbtn).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Row 0 is the only feedback row, since the store starts this test with an empty feedback
        // table.
        JsonObject row = backend.store().table("feedback").get(0);
        assertEquals("周视图希望显示教室", row.get("Vaule").getAsString());
        // MemberId 1 ties the stored feedback to the signed-in member.
        assertEquals(1, row.get("MemberId").getAsInt());
    }

    @Test
    public void j21HelpListsTopicsAndOneOpensInWebView() {
        UseHelpActivity help = open(meTab(), R.id.helpRl, UseHelpActivity.class);
        // containsAll allows other topics to be listed as well; only these three must appear.
        assertTrue(texts(help).containsAll(Arrays.asList("课程列表说明", "如何调课", "收件箱说明")));
        RecyclerView rv = help.findViewById(R.id.rv);
        // Position 2 is the adjust topic, which the web screen's title and help-adjust.html below
        // both confirm.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        WebViewActivity web = (WebViewActivity) follow(help);
        assertTrue(texts(web).contains("如何调课"));
        assertEquals(backend.baseUrl() + "files/help-adjust.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void j22AboutShowsTextAndArticles() {
        AboutUsActivity about = open(meTab(), R.id.aboutRl, AboutUsActivity.class);
        assertEquals("timebaby_service", text(about.getWindow().getDecorView(), R.id.wxTv));
        // The version line is the app name, a newline, then 1.2.8.
        assertEquals(about.getString(R.string.app_name) + "\n1.2.8", text(about.getWindow().getDecorView(), R.id.versionTv));
        // The icon is loaded by Glide, so the test waits for the bitmap before checking the list.
        waitFor(() -> loaded(about.findViewById(R.id.iconImg)) != null);
        assertTrue(texts(about).containsAll(Arrays.asList("公司介绍", "联系我们")));
        ((RecyclerView) about.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the contact article, which opens contact.html from the backend's files
        // path.
        WebViewActivity web = (WebViewActivity) follow(about);
        assertEquals(backend.baseUrl() + "files/contact.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void j23PickedOrganisationComesBackToCaller() {
        LessonRecordActivity record = open(meTab(), R.id.lessonRecordRl, LessonRecordActivity.class);
        // Tapping the title opens the organisation picker.
        record.findViewById(R.id.titleTv).performClick();
        settle();
        // A one-element array lets the lambda record the chosen text, since a lambda can only
        // capture effectively final locals.
        String[] picked = new String[1];
        answer(record, choose -> {
            View row = ((RecyclerView) choose.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView;
            // The row's text is captured before the click, because the picker closes on the click.
            picked[0] = text(row, R.id.tv);
            row.performClick();
        });
        // The caller's title must show exactly the text of the picked row.
        assertEquals(picked[0], text(record.getWindow().getDecorView(), R.id.titleTv));
    }

    // ---- the rules these jobs rest on ----

    /** The name and sex rows open nothing until the profile has arrived, then carry its values. */
    @Test
    public void profileRowsWaitForTheProfile() {
        loginSeedMember();
        MyInfoActivity info;
        // Both taps happen before any profile can arrive, so the check that nothing started must
        // stay inside the block.
        synchronized (backend) {   // the stand-in answers no request while this is held
            info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
            info.findViewById(R.id.nameRl).performClick();
            info.findViewById(R.id.sexRl).performClick();
            assertNull(shadowOf(info).getNextStartedActivity());
        }
        // The name showing means the profile has loaded; after that the sex row starts its screen
        // and carries the current sex as the "sex" extra.
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.nameTv).equals("王芳"));
        info.findViewById(R.id.sexRl).performClick();
        Intent sex = shadowOf(info).getNextStartedActivity();
        assertEquals(UpdataSexActivity.class.getName(), sex.getComponent().getClassName());
        assertEquals("女", sex.getStringExtra("sex"));
    }

    /** The profile's exit comes back through the me tab, which logs out and opens login. */
    @Test
    public void exitFromProfileLogsOut() {
        MyInfoActivity info = open(meTab(), R.id.avatarRl, MyInfoActivity.class);
        // The exit button only finishes the profile with a result; logging out happens in the
        // caller.
        info.findViewById(R.id.exitBtn).performClick();
        assertTrue(info.isFinishing());
        // Robolectric does not deliver activity results on its own, so the profile's result code
        // and intent are handed to main by hand.
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        settle();
        assertFalse(LoginHelper.isLoggedIn());
        // Once the result is handled, main has cleared the login and started LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** New passwords are checked here before anything is sent: length first, then the repeat. */
    @Test
    public void passwordRulesCheckedBeforeSending() {
        loginSeedMember();
        UpdatePwdActivity pwd = launch(UpdatePwdActivity.class);
        // Each case is new password, repeat and expected toast. In the first, 5 characters fall
        // below the 6 minimum, so the length rule fires even though both fields match. In the
        // second, the length passes but the repeat differs in its last character.
        String[][] cases = {{"abc12", "abc12", "密码为6-20位字母、数字和符号"}, {"abc12345", "abc12346", "两次的密码不一样"}};
        for (String[] c : cases) {
            ((EditText) pwd.findViewById(R.id.oldPwdEt)).setText(PASSWORD);
            ((EditText) pwd.findViewById(R.id.newPwdEt)).setText(c[0]);
            ((EditText) pwd.findViewById(R.id.checkPwdEt)).setText(c[1]);
            pwd.findViewById(R.id.okBtn).performClick();
            settle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(pwd.isFinishing());
        }
        // The stored password is unchanged, which shows that neither case reached the backend.
        assertEquals(PASSWORD, member().get("Password").getAsString());
    }

    /** Empty feedback is refused on the screen and nothing is stored. */
    @Test
    public void emptyFeedbackRefused() {
        loginSeedMember();
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        feedback.findViewById(R.id.okbtn).performClick();
        settle();
        assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The feedback table stays empty because the refusal happens before any request is sent.
        assertTrue(backend.store().table("feedback").isEmpty());
    }

    /** A newer version on the stand-in opens the update dialog with its numbered notes. */
    @Test
    public void newerVersionOffersUpdate() {
        // Raising the stored version above the app's, before the tap, makes the update row open a
        // dialog instead of toasting.
        backend.store().table("version").get(0).addProperty("Version", "1.3.0");
        View tab = meTab();
        tap(tab, R.id.updateRl);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // The dialog numbers the version notes and joins them with newlines.
        assertEquals("1.优化课表显示\n2.修复已知问题", shadowOf(dialog).getMessage().toString());
    }

    /** Another screen's help button opens the page of its own topic, or nothing when it has none. */
    @Test
    public void helpTypeOpensItsTopic() {
        loginSeedMember();
        // Any BaseActivity can host help; FeedBackActivity serves only as the host here.
        BaseActivity host = launch(FeedBackActivity.class);
        HelpUtil.HelpType[] types = {HelpUtil.HelpType.ClassList, HelpUtil.HelpType.SingeAdjust, HelpUtil.HelpType.Mail};
        String[] pages = {"help-list.html", "help-adjust.html", "help-mail.html"};
        // types and pages are paired by index, and each page is expected under the backend's files
        // path in the "url" extra.
        for (int i = 0; i < types.length; i++) {
            HelpUtil.showHelp(types[i], host);
            settle();
            Intent web = shadowOf(host).getNextStartedActivity();
            assertEquals(backend.baseUrl() + "files/" + pages[i], web.getStringExtra("url"));
        }
        // With the help table emptied, SetRestTime finds no topic, so no screen starts.
        backend.store().table("help").clear();
        HelpUtil.showHelp(HelpUtil.HelpType.SetRestTime, host);
        settle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
