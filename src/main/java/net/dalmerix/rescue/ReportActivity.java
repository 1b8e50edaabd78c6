/*
 * Builds and sends one animal report. The photo button starts the camera app, and each thumbnail
 * that comes back is written to its own file and counted on screen. Submit posts a Report made
 * from the last known location, the user id from Application and the "categoryId" extra. Only
 * after the server accepts it does FileUpload send the collected files under the new report's id,
 * and it answers through fileUploadCompleted or fileUploadFailure. Completion moves on to
 * CollectUserDetailsActivity and closes this screen.
 */
package net.dalmerix.rescue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dalmerix.rescue.Interface.FileUploadInterface;
import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;
import net.dalmerix.rescue.Utils.FileUpload;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports an animal of the category the home screen chose ("categoryId", "categoryName"): the
 * photos taken are kept as JPEG files in the cache, the report goes with the last known location,
 * and its photos are uploaded after it.
 */
public class ReportActivity extends Application implements FileUploadInterface {

    /**
     * The two request codes only need to differ; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_LOCATION = 2;

    /**
     * Gets one path per saved photo and is not cleared in this class, so every photo taken on this
     * screen goes with the report, in capture order.
     */
    private final List<String> photoPaths = new ArrayList<>();
    private TextView txtPhotoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        ((TextView) findViewById(R.id.txtCategoryName)).setText(getIntent().getStringExtra("categoryName"));
        txtPhotoCount = findViewById(R.id.txtPhotoCount);
        findViewById(R.id.btnTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Permission is asked up front so that getLastLocation can work at submit time. onCreate
        // does not wait for the answer, and a denial later shows up as no location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    /**
     * The camera returns a thumbnail Bitmap in the "data" extra; it is saved as a JPEG file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also skips a cancelled capture, whose result code is not RESULT_OK, and a result with no
        // intent.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Without an output location given to the camera, only this small thumbnail comes back,
        // not the full-size picture.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        try {
            // createTempFile inserts a unique part between "photo" and ".jpg", so repeated
            // captures never overwrite one another.
            File file = File.createTempFile("photo", ".jpg", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The stream is already closed at this point, so a path is listed only for a fully
            // written file.
            photoPaths.add(file.getPath());
            txtPhotoCount.setText(getString(R.string.photo_count, photoPaths.size()));
        } catch (IOException e) {
            Log.d("photo", e.toString());
        }
    }

    /** GPS first, then the network provider; null when neither knows or permission is denied. */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Last known fixes may be old; no fresh location update is requested. The network fix
            // is used only when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void submit() {
        Location location = getLastLocation();
        // Without a fix nothing is sent, and the user stays on the screen and can press submit
        // again.
        if (location == null) {
            Toast.makeText(this, getString(R.string.no_location), Toast.LENGTH_LONG).show();
            return;
        }
        Report report = new Report();
        report.setUser_id(getAppUserId());
        // A missing extra gives category 0.
        report.setCategory_id(getIntent().getIntExtra("categoryId", 0));
        report.setLat(location.getLatitude());
        report.setLng(location.getLongitude());

        ApiHelper.getApi().submitReport(report).enqueue(new Callback<Report>() {
            @Override
            public void onResponse(Call<Report> call, Response<Report> response) {
                // There are three outcomes. A refused report shows the server's errors, an
                // accepted report with no photos finishes at once, and otherwise the photos are
                // uploaded under the id the server returned.
                if (!response.isSuccessful()) {
                    ErrorUtils.responseError(response, ReportActivity.this);
                } else if (photoPaths.isEmpty()) {
                    fileUploadCompleted();
                } else {
                    new FileUpload(ReportActivity.this).uploadFiles(photoPaths, response.body().getId());
                }
            }

            @Override
            public void onFailure(Call<Report> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void fileUploadCompleted() {
        // Reached both from the upload and directly when there were no photos, so the same toast
        // and next screen follow either way.
        Toast.makeText(this, getString(R.string.report_sent), Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, CollectUserDetailsActivity.class));
        finish();
    }

    @Override
    public void fileUploadFailure() {
        // The report itself is already stored by now. The screen stays open, and pressing submit
        // again would post a second report.
        Toast.makeText(this, getString(R.string.photos_not_sent), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_to_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back goes to MainActivity and closes this screen.
        if (item.getItemId() == R.id.action_back) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        // True is returned for every item, so no item falls through to the default menu handling.
        return true;
    }
}
