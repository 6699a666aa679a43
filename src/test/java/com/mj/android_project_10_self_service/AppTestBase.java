package com.mj.android_project_10_self_service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * What the app's tests share: the stub backend, a fresh app state, logging in through
 * LoginActivity, and waiting for the backend's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        StubBackend.ensureRunning();
    }

    @Before
    public void resetApp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity.setEmployee(null);
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the action, then waits until the app has logged the backend's reply under the tag. */
    protected static <T> T afterReply(String tag, Supplier<T> action) {
        int before = ShadowLog.getLogsForTag(tag).size();
        T result = action.get();
        waitUntil(() -> ShadowLog.getLogsForTag(tag).size() > before);
        return result;
    }

    protected static void afterReply(String tag, Runnable action) {
        afterReply(tag, () -> {
            action.run();
            return null;
        });
    }

    /** Runs what the main looper has due within the next millis, e.g. LoginActivity.delayTime2. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in through the launcher and starts the MainActivity it asks for. */
    protected static MainActivity login(String id, String password, String org) {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) loginActivity.findViewById(R.id.loginId)).setText(id);
        ((EditText) loginActivity.findViewById(R.id.loginPassword)).setText(password);
        ((EditText) loginActivity.findViewById(R.id.loginOrg)).setText(org);
        loginActivity.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        Intent main = shadowOf(loginActivity).getNextStartedActivity();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Home's tiles and user data come after LoginActivity.delayTime2
        idleFor(LoginActivity.delayTime2);
        TextView userName = mainActivity.findViewById(R.id.userName);
        waitUntil(() -> userName.getText().length() > 0);
        return mainActivity;
    }

    /** Volley's network dispatcher threads now running: they end when their queue is stopped. */
    protected static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the window out again, so RecyclerViews show rows added since the last layout. */
    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Picks the day's month and year in the month picker shown last, and sets it. */
    protected static void pickMonth(LocalDate day) {
        AlertDialog picker = latestAlert();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(day.getMonthValue() - 1);
        wheels.get(1).setValue(day.getYear());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    protected static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
