package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.ui.activity.person.LoginActivity;
import com.pelbezo.wz_coach.ui.activity.person.LoginAreaActivity;
import com.pelbezo.wz_coach.ui.activity.person.LoginSparrActivity;
import com.tandong.sa.tools.AssistTool;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: a fresh backend stand-in on the port that the app's url_server setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String COACH = "13800000001", VENUE = "13800000002", PARTNER = "13800000003", PASSWORD = "123456";
    protected BackendServer server;
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void startBackend() {
        waitFor(() -> AppContext.getUrl_server() != null);
        server = new BackendServer(URI.create(AppContext.getUrl_server()).getPort(), null, null, new PrintStream(log, true));
        server.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Stops the stand-in, so that the app's next requests fail as on a dead network. */
    protected void offline() {
        server.stop();
    }

    /** Waits until the last dialog shown (a screen's progress spinner) has been dismissed. */
    protected static void waitForDialogGone() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(AppContext.getContext(), screen);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        return c.setup().get();
    }

    /** Waits for the activity to start another screen, and returns that intent. */
    protected static Intent nextScreen(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static AssistTool prefs() {
        return new AssistTool(AppContext.getContext());
    }

    /** The last SMS code the stand-in's gateway logged for this mobile. */
    protected String smsCode(String mobile) {
        Matcher m = Pattern.compile("SMS " + mobile + " code (\\d+)").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        assertNotNull("no SMS for " + mobile, code);
        return code;
    }

    /** Logs in from the role's login screen, as a user would, and returns the screen it opens. */
    protected static Intent login(String role, String mobile, String password) {
        prefs().savePreferenceString("clientType", role);
        Class<? extends Activity> screen = role.equals("coach") ? LoginActivity.class
                : role.equals("venue") ? LoginAreaActivity.class : LoginSparrActivity.class;
        Activity a = open(screen);
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_psd, password);
        click(a, R.id.btn_login);
        Intent next = nextScreen(a);
        assertEquals(true, a.isFinishing());
        return next;
    }
}
