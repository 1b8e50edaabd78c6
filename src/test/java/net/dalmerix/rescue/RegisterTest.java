/*
 * Drives phone registration through Robolectric: typing a number on the register screen, answering
 * the dialog that repeats it, and typing the SMS code on the confirmation screen. Each test then
 * checks where the app ends up and what it kept under "user_id" in the "app" shared preferences.
 * The code the app must send back is read from server().codes rather than from an SMS. The helpers
 * askToRegister and storedUserId are shared by all three tests.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * next, awaitNext, idleUntil, start, server and dialogMessage are not declared here, so they come
 * from Host.
 */
public class RegisterTest extends Host {

    @Test
    public void newUserRegistersConfirmsTheCodeAndLandsHome() throws Exception {
        // Nothing is stored yet, so the test expects MainActivity to open the register screen,
        // which next() then returns.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity register = next();
        Dialog dialog = askToRegister(register, "5550404");
        assertEquals("We will send a code to 5550404. Is it right?",
                ((TextView) dialog.findViewById(R.id.txtPrimaryInfo)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();

        // The confirmation screen follows the server round trip of the Yes click, so the test
        // waits for it with awaitNext.
        Activity confirmation = awaitNext();
        assertEquals("We sent a code to 5550404",
                ((TextView) confirmation.findViewById(R.id.txtPhoneNumber)).getText().toString());
        // The test never sees the id the server gave, so it scans the users for the number; with
        // no match id stays 0, and codes.get(0) gives no code.
        int id = 0;
        for (JsonObject user : server().users.values()) {
            if (user.get("phone_number").getAsString().equals("5550404")) {
                id = user.get("id").getAsInt();
            }
        }
        ((EditText) confirmation.findViewById(R.id.editTextCode)).setText(server().codes.get(id));
        confirmation.findViewById(R.id.btnConfirm).performClick();

        Activity home = awaitNext();
        assertEquals(MainActivity.class, home.getClass());
        // A visible report button marks the home screen, as opposed to the register screen shown
        // again.
        assertTrue(home.findViewById(R.id.imgButtonReport).isShown());
        assertEquals(id, storedUserId());
    }

    @Test
    public void noSendsNothingAndAnEmptyNumberShowsTheServersFieldError() throws Exception {
        // The activity is started directly, so this test does not depend on MainActivity's
        // routing.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        askToRegister(register, "").findViewById(R.id.btnNegative).performClick();
        // The sleep and the idle give a request, had one gone out, time to answer before the test
        // asserts that no alert was shown.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This time the empty number is sent, so the refusal comes from the server rather than the
        // app.
        askToRegister(register, "").findViewById(R.id.btnPositive).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A single error is shown as field, colon, message and two line breaks.
        assertEquals("phone_number:The phone number is required.\n\n", dialogMessage());
        assertNull(next());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStoresNothing() throws Exception {
        // The user is created through the API, so the test can start right at the confirmation
        // screen.
        User user = new User();
        user.setPhone_number("5550505");
        user = ApiHelper.getApi().createUser(user).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageConfirmationActivity.class)
                .putExtra("id", user.getId()).putExtra("password", user.getAuthentication())
                .putExtra("phoneNumber", "5550505");
        Activity confirmation = start(intent);
        ((EditText) confirmation.findViewById(R.id.editTextCode)).setText(server().codes.get(user.getId()) + "1");
        confirmation.findViewById(R.id.btnConfirm).performClick();

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("confirmation_code:The code is wrong.\n\n", dialogMessage());
        // No user id was stored, so the preference still reads its default of 0.
        assertEquals(0, storedUserId());
        assertNull(next());
    }

    /**
     * Fills the phone field, taps Register and returns the newest dialog; when called twice on one
     * activity, the second call returns the new dialog.
     */
    private static Dialog askToRegister(Activity register, String phoneNumber) {
        ((EditText) register.findViewById(R.id.editTextPhone)).setText(phoneNumber);
        register.findViewById(R.id.btnRegister).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static int storedUserId() {
        // 0 is the default here, so it means no user is stored, and the tests compare against
        // that.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).getInt("user_id", 0);
    }
}
