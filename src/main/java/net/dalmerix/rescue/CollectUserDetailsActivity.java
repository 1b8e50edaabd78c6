/*
 * Profile completion screen. It loads the country list and the current user from the server in
 * parallel, then shows only the inputs whose values the fetched user still lacks. onItemSelected
 * keeps the four spinner choices in fields, and submit merges them and any non-empty text fields
 * into the fetched User before sending it back. When nothing is missing, or after a successful
 * update, the form is hidden and a Facebook share button is given its link. The Application base
 * supplies the stored user id and the crash and connectivity handling.
 */
package net.dalmerix.rescue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalmerix.rescue.Api.Service;
import net.dalmerix.rescue.Models.Country;
import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectUserDetailsActivity extends Application implements AdapterView.OnItemSelectedListener {

    /**
     *  Asks the user for the details still missing from the profile.
     *  Once all details are known, a Facebook share button is shown instead.
     *
     */

    private Spinner spinnerNationality, spinnerAge, spinnerEducation, spinnerGender;
    private Button btnSubmit;
    /**
     * This is set only in getUserDetails' success callback; initializeUpdateUserDetails and the
     * submit button are wired from there, so every read of it comes after that point.
     */
    private User userDetails;
    /**
     * These stay null until a non-prompt spinner item is chosen; submit copies only the non-null
     * ones into the user.
     */
    private String gender, age, education, nationality;
    /**
     * Index 0 always holds the nationality prompt, followed by each country's nationality in
     * server order.
     */
    private ArrayList<String> countries;
    private EditText editTextEmail;
    private RelativeLayout userInformationLayout;
    private TextView txtInformationNeeded;
    private EditText editTextName, editTextSurname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The application id is set before sdkInitialize so the SDK starts with it.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_collect_user_details);
        // The nationality spinner is looked up before either request because the countries
        // callback sets its adapter and may arrive before the user callback binds the other views.
        spinnerNationality = findViewById(R.id.spinnerNationality);


        // The two requests run concurrently, and their callbacks may arrive in either order.
        getCountries();


        getUserDetails();



    }

    /**
     * Binds the form, then hides each input whose value the fetched user already has. A value
     * counts as missing when it is null or empty, or, for the country, when the id is 0. For
     * example, a user with country id 12, a gender and an email but no name, surname, age group or
     * education sees the name, surname, age and education inputs, and the share button is not set
     * up.
     */
    private void initializeUpdateUserDetails(){

        userInformationLayout = findViewById(R.id.layoutUserInformationNeeded);
        spinnerAge = findViewById(R.id.spinnerAge);
        spinnerEducation = findViewById(R.id.spinnerEducation);
        spinnerGender = findViewById(R.id.spinnerGender);
        // Listeners are attached here rather than in onCreate, so selections only reach the fields
        // once the user has been loaded.
        spinnerAge.setOnItemSelectedListener(this);
        spinnerGender.setOnItemSelectedListener(this);
        spinnerNationality.setOnItemSelectedListener(this);
        spinnerEducation.setOnItemSelectedListener(this);


        editTextEmail = findViewById(R.id.editTextEmail);
        editTextName = findViewById(R.id.editTextName);
        editTextSurname = findViewById(R.id.editTextSurname);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        txtInformationNeeded = findViewById(R.id.txtInformationNeeded);


        // This starts true and any missing value clears it, so only a fully filled profile skips
        // the form.
        boolean userInformationDetailed = true;

        if(userDetails.getCountry_id()==0){
            userInformationDetailed = false;
        }else {
            spinnerNationality.setVisibility(View.GONE);
        }

        if(userDetails.getAge_group()==null||userDetails.getAge_group().isEmpty()){
            userInformationDetailed = false;
        }else {
            spinnerAge.setVisibility(View.GONE);
        }

        if(userDetails.getEducation_level()==null||userDetails.getEducation_level().isEmpty()){
            userInformationDetailed = false;
        }else {
            spinnerEducation.setVisibility(View.GONE);
        }

        if(userDetails.getGender()==null||userDetails.getGender().isEmpty()){
            userInformationDetailed = false;
        }else {
            spinnerGender.setVisibility(View.GONE);
        }

        if(userDetails.getEmail()==null||userDetails.getEmail().isEmpty()){
            userInformationDetailed = false;
        }else{
            editTextEmail.setVisibility(View.GONE);
        }

        if(userDetails.getName()==null||userDetails.getName().isEmpty()){
            userInformationDetailed = false;
        }else{
            editTextName.setVisibility(View.GONE);
        }

        if(userDetails.getSurname() ==null||userDetails.getSurname().isEmpty()){
            userInformationDetailed = false;
        }else{
            editTextSurname.setVisibility(View.GONE);
        }


        // If any field is missing, the form stays visible and the share button is configured only
        // after a successful submit.
        if(userInformationDetailed == true) {
            shareOnFacebook();
        }

    }

    /**
     * Hides the whole information layout, including any inputs still shown, and gives the share
     * button in the layout a fixed page link.
     */
    private void shareOnFacebook(){

        userInformationLayout.setVisibility(View.GONE);

        // Initializing facebook share button


        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(
                        Uri.parse("https://www.facebook.com/examplepage"))
                .build();
        ShareButton fbShareBtn = this.findViewById(R.id.fbShare);
        fbShareBtn.setShareContent(shareContent);

    }


    /**
     * Fetches the stored user id as a string. On failure its message is shown and the form is never
     * set up.
     */
    private void getUserDetails() {

        int appUserId = getAppUserId();
        Service api = ApiHelper.getApi();

        // The int id is turned into text by string concatenation because getUser takes a String
        // here.
        api.getUser(appUserId+"").enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    userDetails = response.body();
                    Log.d("reporterror gelen user", userDetails.toString());
                    initializeUpdateUserDetails();

                } else {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                    Log.d("ReportError", response.message());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Edits the fetched user in place. The id is reset from preferences, text fields overwrite
     * stored values only when non-empty, and spinner values only when a choice was made, so
     * untouched fields keep their server values. For example, typing only an email and choosing an
     * age sends the user with just those two values changed.
     */
    private void submit() {
        final Service api = ApiHelper.getApi();
        // user is the same object as userDetails, so these changes stay in memory even if the
        // update fails.
        final User user = userDetails;

        user.setId(getAppUserId());

        if(! editTextName.getText().toString().isEmpty()) {
            Log.d("elementvalues name:", editTextName.getText().toString());
            user.setName(editTextName.getText().toString());
        }

        if(! editTextSurname.getText().toString().isEmpty()) {
            Log.d("elementvalues surname:", editTextSurname.getText().toString());
            user.setSurname(editTextSurname.getText().toString());
        }

        if(! editTextEmail.getText().toString().isEmpty()) {
            Log.d("elementvalues email:", editTextEmail.getText().toString());
            user.setEmail(editTextEmail.getText().toString());
        }

        if(education!=null){
            user.setEducation_level(education);
        }
        if(age != null){
            user.setAge_group(age);
        }
        if(nationality !=null){
            // Nationality is sent as the chosen display text through setCountry, while the earlier
            // missing check used the numeric country id.
            user.setCountry(nationality);
        }
        if(gender !=null){
            user.setGender(gender);
        }

        Log.d("elementvalue userobject", user.toString());

        api.updateUserDetails(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, final Response<User> response) {
                if (response.isSuccessful()) {

                    // A successful update goes straight to the share state without fetching the
                    // user again.
                    shareOnFacebook();

                } else {
                    ErrorUtils.responseError(response, CollectUserDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.makeText(CollectUserDetailsActivity.this, getString(R.string.problem_updating_user_details), Toast.LENGTH_LONG).show();
                Log.d("updateUserError", t.getStackTrace().toString());
            }
        });

    }

    /**
     * All four spinners share this listener and are told apart by view id. The first entry of each
     * list is a prompt, so picking it leaves the field as it was and does not reset an earlier
     * choice to null.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("itemselected","-----------------------------------------------------------");
        String item = parent.getItemAtPosition(position).toString();
        if(parent.getId()== spinnerNationality.getId()){
            if(!item.equals(getString(R.string.please_select_nationality))) {
                this.nationality = item;
            }
        }
        if(parent.getId()== spinnerAge.getId()){
            // The age, education and gender prompts are the first items of their string arrays,
            // while the nationality prompt is the string resource placed first in countries.
            if(!item.equals(getResources().getStringArray(R.array.age)[0])) {
                this.age = item;
            }
        }
        if(parent.getId()== spinnerEducation.getId()){
            if(!item.equals(getResources().getStringArray(R.array.education)[0])) {
                this.education = item;
            }
        }
        if(parent.getId()== spinnerGender.getId()){
            if(!item.equals(getResources().getStringArray(R.array.gender)[0])) {
                this.gender = item;
            }
            Log.d("itemselected", "spinnerGender");
        }
        Log.d("itemselected","-----------------------------------------------------------");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The list is seeded with the prompt before the request so the prompt stays first. The adapter
     * is created only on success, so a failed call leaves the spinner without items.
     */
    private void getCountries() {
        countries = new ArrayList<>();
        countries.add(getString(R.string.please_select_nationality));
        Service api = ApiHelper.getApi();

        api.getCountries().enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response) {
                if (!response.isSuccessful()) {
                    ErrorUtils.responseError(response, CollectUserDetailsActivity.this);
                    return;
                }
                // Each country contributes its nationality text in response order.
                Iterator<Country> iterator = response.body().iterator();
                while (iterator.hasNext()) {
                    Country country = iterator.next();
                    countries.add(country.getNationality());
                }

                ArrayAdapter adapter = new ArrayAdapter<>(CollectUserDetailsActivity.this,
                        R.layout.support_simple_spinner_dropdown_item, countries);
                spinnerNationality.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_to_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        // Back returns to MainActivity and finishes this screen; true is returned for every item,
        // including ones not handled.
        if(item.getItemId() ==  R.id.action_back){
            intent = new Intent(CollectUserDetailsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }
}
