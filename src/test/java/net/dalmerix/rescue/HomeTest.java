/*
 * Tests what MainActivity does at start. Without a stored user id it sends the user to
 * RegisterActivity and finishes. With one, it shows the history and report buttons, and each
 * button opens its screen with the expected category extras and finishes the home screen. With no
 * active network it shows a toast and opens NoInternetActivity, and nothing more. An uncaught
 * exception on another thread must reach the server as a crash report holding the stack trace and
 * the signed-in user's id.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Host {

    @Test
    public void newUserIsSentToRegister() throws Exception {
        // Robolectric gives each test fresh shared preferences, so no user_id is stored here.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RegisterActivity.class, next().getClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeredUserSeesTheButtonsAndEachOpensItsScreen() throws Exception {
        signIn(1);
        // The four arrays run in parallel: entry i of each belongs to button i. The history button
        // carries no category, hence 0, the getIntExtra default, and null.
        int[] buttons = {R.id.btnHistory, R.id.imgButtonReport, R.id.imgButtonDeadRoadKill};
        Class<?>[] screens = {HistoryActivity.class, ReportActivity.class, ReportActivity.class};
        int[] categoryIds = {0, 1, 7};
        String[] categoryNames = {null, "Report injured animal", "Dead road kill"};
        for (int i = 0; i < buttons.length; i++) {
            // A new MainActivity is built for each button, since every click finishes the one
            // before.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(main.findViewById(buttons[i]).isShown());
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(categoryIds[i], intent.getIntExtra("categoryId", 0));
            assertEquals(categoryNames[i], intent.getStringExtra("categoryName"));
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void noInternetOpensItsScreenOnce() throws Exception {
        signIn(1);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("seems there is no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(NoInternetActivity.class, next().getClass());
        // A second null from next() shows that starting NoInternetActivity asked for no further
        // activity, so the screens do not loop.
        assertNull(next());
    }

    @Test
    public void crashSendsTheStackTraceAndUserId() throws Exception {
        signIn(42);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JsonObject> errors = server().errors;
        // Counting first lets the test find its own report even if earlier tests left entries on
        // the shared server.
        int before = errors.size();
        // The JVM hands the exception to the activity, the default handler, on the dying thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        try {
            idleUntil(() -> errors.size() > before);
        } finally {
            // Ends the handler's 5 s wait, so it does not go on to System.exit.
            crashing.interrupt();
        }
        JsonObject error = errors.get(before);
        // 42 is the id stored by signIn at the start of this test.
        assertEquals(42, error.get("user_id").getAsInt());
        assertTrue(error.get("error_message").getAsString().contains("IllegalStateException: boom"));
    }
}
