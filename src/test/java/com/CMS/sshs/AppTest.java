package com.CMS.sshs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.CMS.sshs.server.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's screens as the app joins them, against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "member@example.com";
    static final String PASSWORD = "secret1";

    @Before
    public void startServer() throws Exception {
        StubServer.start(URI.create(app().getString(R.string.base_url)).getPort());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences userData() {
        return app().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /** Lets the main thread run until the condition holds, as replies from other threads arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    /** Waits for the screen that the activity starts next, and returns its intent. */
    static Intent nextIntent(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the screen that the activity starts next, checks that it is this one, and returns its intent. */
    static Intent assertStarts(Activity activity, Class<?> screen) throws InterruptedException {
        Intent next = nextIntent(activity);
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            fail("Started " + next.getComponent().getClassName() + ", not " + screen.getName());
        }
        return next;
    }

    /** Starts the screen that the activity starts next. */
    static <T extends Activity> T follow(Activity activity, Class<T> screen) throws InterruptedException {
        return launch(screen, assertStarts(activity, screen));
    }

    /** Answers the sign-in screen that the activity opened for result: an account, or null to cancel. */
    static int answerSignIn(Activity activity, Intent account) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        return signIn.requestCode;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Signs in with email and password and loads the library, ending on the home screen. */
    static MainActivity signInAndLoad() throws InterruptedException {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edit_email, EMAIL);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_signin);
        return load(follow(login, LoadingActivity.class));
    }

    static MainActivity load(LoadingActivity loading) throws InterruptedException {
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null && !userData().getString("name", "null").equals("null"));
        return follow(loading, MainActivity.class);
    }
}
