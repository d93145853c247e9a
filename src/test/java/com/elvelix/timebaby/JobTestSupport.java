package com.elvelix.timebaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.net.HttpUri;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.valmeren.okhttputils.OkHttpUtils;
import com.valmeren.viewlib.ActivityNavigator;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import stubs.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the job tests: the stand-in backend (started by TestApplication), reset to its
 * seed before each test, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected Backend backend;

    @Before
    public void resetBackend() {
        backend = TestApplication.backend;
        backend.reset();
        // Activities of earlier tests are never destroyed under Robolectric, so they would stay in
        // the static registry; the push stand-in is static too.
        ((List<?>) ReflectionHelpers.getStaticField(ActivityNavigator.class, "activities")).clear();
        PushManager.getInstance().alias = null;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending replies arrive and be handled. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from.getClass().getSimpleName(), next != null);
        return launch(next);
    }

    /** Runs the screen the caller started for a result and hands its result back to the caller. */
    public static void answer(Activity caller, Consumer<Activity> steps) {
        Activity child = follow(caller);
        steps.accept(child);
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Advances the main looper's clock, running the delayed tasks that fall due. */
    public static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Holds back each request of the given code whose form sends the given value until a permit
     * of held is released; hands back the client to put back with restoreClient.
     */
    public static OkHttpClient holdReplies(HttpUri uri, String value, Semaphore held) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "okHttpClient", client.newBuilder().addInterceptor(chain -> {
            for (int i = 0; chain.request().tag() == uri && i < ((FormBody) chain.request().body()).size(); i++) {
                if (((FormBody) chain.request().body()).value(i).equals(value)) {
                    held.acquireUninterruptibly();
                }
            }
            return chain.proceed(chain.request());
        }).build());
        return client;
    }

    public static void restoreClient(OkHttpClient client) {
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "okHttpClient", client);
    }

    /** A finger put down near the right edge of the view and dragged 300 px to the left. */
    public static void dragLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 400 - 100 * i, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The stand-in's stored row of a lesson. */
    protected JsonObject lesson(int courseId) {
        return backend.store().find("lessons", "CourseId", courseId);
    }

    /** Logs the seed member in the way LoginActivity stores a session. */
    public static void loginSeedMember() {
        JsonObject data = post("Type", "001", "LoginType", "1", "OpenId", "",
                "LoginName", PHONE, "LoginPassword", PASSWORD).getAsJsonObject("Data");
        LoginHelper.setMemberId(data.get("MemberId").getAsString());
        LoginHelper.setLoggedIn(true);
        LoginHelper.setToken(data.get("MemberToken").getAsString());
        LoginHelper.setMobile(PHONE);
    }

    /** A form post to the stand-in, as a second client would send it. */
    public static JsonObject post(String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestApplication.backend.baseUrl() + "API/APIRequest.ashx").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
