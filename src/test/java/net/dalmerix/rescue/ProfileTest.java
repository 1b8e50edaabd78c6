/*
 * Tests the profile form against the local server. A new user whose stored record already has a
 * name gets a form without the name field, fills in the rest, submits, and the server record must
 * then hold every value. The nationality, picked by spinner position, must arrive as country_id.
 * Afterwards only the share button shows, both on this screen and on the next visit. If the
 * country list is refused, a status dialog appears and the name field still shows.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.share.widget.ShareButton;
import com.google.gson.JsonObject;

import net.dalmerix.rescue.Models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends Host {

    @Test
    public void missingDetailsAreAskedSubmittedAndKeptThenShared() throws Exception {
        User user = newUser("5550202");
        // stored is the server's live record of the user. Editing it here changes what the
        // activity loads, and the later asserts read the saved values straight from it.
        JsonObject stored = server().users.get(user.getId());
        stored.addProperty("name", "Ada");

        Activity profile = Robolectric.buildActivity(CollectUserDetailsActivity.class).setup().get();
        Spinner nationality = profile.findViewById(R.id.spinnerNationality);
        View name = profile.findViewById(R.id.editTextName);
        // Waits for two replies. The loaded user hides the name field because a name is known, and
        // the country list fills the spinner. There are 4 entries for the 3 countries, so one
        // entry is not a country.
        idleUntil(() -> name.getVisibility() == View.GONE && nationality.getCount() == 4);
        assertTrue(profile.findViewById(R.id.editTextSurname).isShown());
        ((EditText) profile.findViewById(R.id.editTextSurname)).setText("Lovelace");
        ((EditText) profile.findViewById(R.id.editTextEmail)).setText("ada@example.org");
        // With that extra entry at position 0, position 1 is the first country, which the server
        // stores as country_id 1.
        nationality.setSelection(1);
        ((Spinner) profile.findViewById(R.id.spinnerAge)).setSelection(2);
        ((Spinner) profile.findViewById(R.id.spinnerEducation)).setSelection(3);
        ((Spinner) profile.findViewById(R.id.spinnerGender)).setSelection(1);
        // Lets the spinners' selection callbacks run before the click reads them.
        idleUntil(() -> true);
        profile.findViewById(R.id.btnSubmit).performClick();
        // Submission is complete once the form layout stops showing.
        idleUntil(() -> !profile.findViewById(R.id.layoutUserInformationNeeded).isShown());

        // The name was never typed on the form; it survives from the stored record.
        assertEquals("Ada", stored.get("name").getAsString());
        assertEquals("Lovelace", stored.get("surname").getAsString());
        assertEquals("ada@example.org", stored.get("email").getAsString());
        assertEquals(1, stored.get("country_id").getAsInt());
        // Spinner positions map to stored texts: age 2 gives "18-30", education 3 gives
        // "University" and gender 1 gives "Female".
        assertEquals("18-30", stored.get("age_group").getAsString());
        assertEquals("University", stored.get("education_level").getAsString());
        assertEquals("Female", stored.get("gender").getAsString());
        assertShares(profile);

        // The profile is complete now: the next visit goes straight to the share button.
        Activity again = Robolectric.buildActivity(CollectUserDetailsActivity.class).setup().get();
        idleUntil(() -> !again.findViewById(R.id.layoutUserInformationNeeded).isShown());
        assertShares(again);
    }

    @Test
    public void refusedCountriesShowTheStatusAndTheFormStillAsks() throws Exception {
        newUser("5550203");
        server().failing.add("get_countries");
        Activity profile = Robolectric.buildActivity(CollectUserDetailsActivity.class).setup().get();
        // The name field still shows because this user's record has no name, even though the
        // country list was refused.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && profile.findViewById(R.id.editTextName).isShown());
        assertEquals("Internal Server Error", dialogMessage());
    }

    private static void assertShares(Activity profile) {
        ShareButton share = profile.findViewById(R.id.fbShare);
        assertTrue(share.isShown());
        assertEquals("https://www.facebook.com/examplepage", share.getShareContent().getContentUrl().toString());
    }
}
