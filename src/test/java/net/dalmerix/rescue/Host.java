package net.dalmerix.rescue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/**
 * Plays the part Android plays on a device: starts the stand-in API server once, points the app
 * at it, starts the activities the app asks for and runs the main looper that replies arrive on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    private static ApiServer server;
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    protected static ApiServer server() throws IOException {
        if (server == null) {
            server = new ApiServer();
            System.setProperty("serviceUrl", server.url());
        }
        return server;
    }

    @Before
    public void startServer() throws IOException {
        server();
    }

    @After
    public void answerEveryPath() throws IOException {
        server().failing.clear();
    }

    /** Each activity makes itself the process-wide crash handler, which exits the process. */
    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /** Idles the main looper, where the app's replies are delivered, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the app did not get there in 10 s");
    }

    /** The message of the error dialog shown last. */
    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Starts the activity the app asked for last, as Android would; null if it asked for none. */
    protected static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Waits until the app asks for an activity, then starts it. */
    protected static Activity awaitNext() throws Exception {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    protected static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Stores the user id where the app keeps it once a code is confirmed. */
    protected static void signIn(int userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("user_id", userId).commit();
    }

    /** Registers a number on the stand-in through the app's Service and signs that user in. */
    protected static User newUser(String phoneNumber) throws IOException {
        User user = new User();
        user.setPhone_number(phoneNumber);
        user = ApiHelper.getApi().createUser(user).execute().body();
        signIn(user.getId());
        return user;
    }

    /** Posts a report of a new user through the app's Service. */
    protected static Report newReport(String phoneNumber, int categoryId) throws IOException {
        Report report = new Report();
        report.setUser_id(newUser(phoneNumber).getId());
        report.setCategory_id(categoryId);
        return ApiHelper.getApi().submitReport(report).execute().body();
    }
}
