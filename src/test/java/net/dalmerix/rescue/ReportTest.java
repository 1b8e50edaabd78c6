/*
 * Tests the "Dead road kill" report screen, opened from MainActivity. Photos arrive through a
 * faked camera result and the location through the shadow LocationManager. The tests then check
 * what server() recorded, which toast appeared and which screen opened next. Each test first
 * creates a user with newUser so that the report has a user to belong to. The cases are a full
 * report with two photos, a report with no known location, and a photo file deleted before its
 * upload.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import net.dalmerix.rescue.Models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends Host {

    /**
     * Shared by the helpers for the permission grant, the started-activity queue, the cache
     * directory and the location service.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoPhotosAndALocationBecomeOneReportThenTheProfileOpens() throws Exception {
        // Its id must come back as the report's user_id.
        User user = newUser("5550606");
        Activity report = openDeadRoadKillReport();
        assertEquals("Dead road kill", ((TextView) report.findViewById(R.id.txtCategoryName)).getText().toString());
        takePhoto(report);
        takePhoto(report);
        // Each camera result handed to the screen adds one to this count.
        assertEquals("Photos: 2", ((TextView) report.findViewById(R.id.txtPhotoCount)).getText().toString());
        // The location is set just before submitting; without one nothing is sent, as
        // noLocationSendsNothing shows.
        setLocation(41.01, 28.97);
        // The list is held by reference, so after the click it already holds the new report and
        // before + 1 can be checked.
        List<JsonObject> reports = server().reports;
        int before = reports.size();
        report.findViewById(R.id.btnSubmit).performClick();

        assertEquals(CollectUserDetailsActivity.class, awaitNext().getClass());
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, reports.size());
        JsonObject sent = reports.get(before);
        // 7 is the id that the server's category list pairs with Dead road kill.
        assertEquals(7, sent.get("category_id").getAsInt());
        assertEquals(user.getId(), sent.get("user_id").getAsInt());
        // A delta of 0 means the coordinates must arrive exactly as they were set.
        assertEquals(41.01, sent.get("lat").getAsDouble(), 0);
        assertEquals(28.97, sent.get("lng").getAsDouble(), 0);
        // Uploaded names are kept under the report's id, one per photo, so two photos give two
        // names.
        List<String> files = server().files.get(sent.get("id").getAsInt());
        assertEquals(2, files.size());
        for (String name : files) {
            // Each uploaded name must also exist in the app's cache directory, where the photos
            // are saved before they are sent.
            assertTrue(new File(app.getCacheDir(), name).isFile());
        }
    }

    @Test
    public void noLocationSendsNothing() throws Exception {
        newUser("5550707");
        Activity report = openDeadRoadKillReport();
        int before = server().reports.size();
        report.findViewById(R.id.btnSubmit).performClick();
        Thread.sleep(300);
        // This gives a request, had one been sent, time to finish before the count is compared.
        idleUntil(() -> true);
        assertEquals("Your location is not known yet. Please turn on location and try again.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, server().reports.size());
        assertNull(next());
    }

    @Test
    public void photoGoneBeforeTheUploadIsReportedAsNotSent() throws Exception {
        newUser("5550808");
        Activity report = openDeadRoadKillReport();
        takePhoto(report);
        // Deletes every file in the cache, including the saved photo, so the upload has nothing to
        // read.
        for (File photo : app.getCacheDir().listFiles()) {
            photo.delete();
        }
        setLocation(41.0, 29.0);
        report.findViewById(R.id.btnSubmit).performClick();

        String notSent = "The photos could not be sent";
        idleUntil(() -> notSent.equals(ShadowToast.getTextOfLatestToast()));
        // On failure the app opens no further screen.
        assertNull(next());
    }

    private Activity openDeadRoadKillReport() throws Exception {
        // Fine location is granted before the screen opens, so the location set later can be read
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgButtonDeadRoadKill).performClick();
        // The activity started by the category tap, which is the report screen.
        return next();
    }

    /** Plays the camera app: the thumbnail comes back in the "data" extra. */
    private void takePhoto(Activity report) {
        report.findViewById(R.id.btnTakePhoto).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each photo
        // consumes its own camera intent.
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8×8 bitmap is enough to count as a photo thumbnail.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Delivers the bitmap to the report activity's result handling as a successful capture.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, result);
    }

    private void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The value is kept as the last known GPS fix, which is returned whenever the app asks for
        // one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
