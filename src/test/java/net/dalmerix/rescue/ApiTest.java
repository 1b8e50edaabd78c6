/*
 * Checks the app's Service against the local API server that Host starts. The reference lists must
 * parse into their models, an uploaded photo must be filed under its report, and ErrorUtils must
 * turn a refused response into the dialog text. The locale part switches the JVM's default locale
 * to Turkish and to US English to see both name getters follow it, and restores the old default in
 * finally so that later tests keep their locale.
 */
package net.dalmerix.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.dalmerix.rescue.Api.Service;
import net.dalmerix.rescue.Models.Category;
import net.dalmerix.rescue.Models.KmlPolygon;
import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.Models.TreatmentCategory;
import net.dalmerix.rescue.Models.UploadFileResponse;
import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit2.Response;

public class ApiTest extends Host {

    @Test
    public void referenceCallsParse() throws Exception {
        Service api = ApiHelper.getApi();
        // Index 1 of the category list is the dead road kill entry with id 7, the same id HomeTest
        // expects from the home screen button.
        Category category = api.getCategories().execute().body().get(1);
        assertEquals(7, category.getId());
        assertEquals("Dead road kill", category.getEn_name());
        KmlPolygon polygon = api.getRestrictedPolygon().execute().body().get(0);
        assertEquals(3, polygon.coordinates.size());
        // Each coordinate refers back to its polygon through polygon_id.
        assertEquals(polygon.id, polygon.coordinates.get(2).polygon_id);
        assertEquals(3, api.getMapVersion().execute().body().version);
        assertEquals(3, api.getCountries().execute().body().size());

        List<TreatmentCategory> treatments = api.getTreatmentCategories().execute().body();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals("Yara bakımı", treatments.get(0).getLanguageName());
            // Category picks its name with TreatmentCategory's rule, so one locale switch changes
            // both names.
            assertEquals("Yolda ölü hayvan", category.getCategoryName());
            Locale.setDefault(Locale.US);
            assertEquals("Wound care", treatments.get(0).getLanguageName());
            assertEquals("Dead road kill", category.getCategoryName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void uploadStoresOneFileUnderItsReport() throws Exception {
        // The server object lives across tests, since Host creates it once, and each test here
        // registers its own phone number.
        Report report = newReport("5550303", 1);
        // An empty file is enough, because only the stored file name is checked.
        File photo = File.createTempFile("photo", ".jpg");
        MultipartBody.Part part = MultipartBody.Part.createFormData("picture", photo.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), photo));

        UploadFileResponse answer = ApiHelper.getApi().uploadFile(part, report.getId()).execute().body();
        assertTrue(answer.getSuccess());
        // server().files maps a report id to the names of its stored files, here exactly one.
        assertEquals(Collections.singletonList(photo.getName()), server().files.get(report.getId()));
    }

    @Test
    public void errorDialogListsFieldErrorsElseTheStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        // User 999 does not exist, so the server answers with one field error, which the dialog
        // shows as field:message followed by a blank line.
        ErrorUtils.responseError(ApiHelper.getApi().getUser("999").execute(), activity);
        assertEquals("id:There is no user 999.\n\n", dialogMessage());

        // A 500 with an empty body carries no field errors, so the dialog falls back to the
        // response's status message.
        Response<User> bare = Response.error(500, ResponseBody.create(null, ""));
        ErrorUtils.responseError(bare, activity);
        assertEquals(bare.message(), dialogMessage());
    }
}
