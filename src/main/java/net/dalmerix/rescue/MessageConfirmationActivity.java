/*
 * Confirms the SMS code for a number that was just registered. The screen shows the number from
 * the "phoneNumber" extra, and the confirm button sends the typed code through ApiHelper's
 * Service. A successful reply signs the user in, opens MainActivity and closes this screen. A
 * refused reply goes to ErrorUtils.responseError, which shows the server's field errors or else
 * the status. A network failure only shows the throwable's text in a toast and leaves the code
 * field for another try.
 */
package net.dalmerix.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the code sent by SMS and confirms it with the "id" and "password" that registration
 * returned. A confirmed user's id is stored as "user_id", which marks the user as registered.
 */
public class MessageConfirmationActivity extends Application {

    private EditText editTextCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_confirmation);

        TextView txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        // getStringExtra returns null when the starting intent has no "phoneNumber" extra.
        txtPhoneNumber.setText(getString(R.string.code_sent_to, getIntent().getStringExtra("phoneNumber")));
        editTextCode = findViewById(R.id.editTextCode);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // The code is trimmed so that spaces around it are not sent; a missing "id" extra is sent
        // as 0.
        hideKeyboard(editTextCode, this);
        ApiHelper.getApi().sendConfirmationCode(getIntent().getIntExtra("id", 0),
                editTextCode.getText().toString().trim(),
                getIntent().getStringExtra("password")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    // apply writes to disk in the background, but MainActivity, reading the same
                    // "app" preferences, sees the new user_id at once.
                    getApplicationContext().getSharedPreferences("app", MODE_PRIVATE).edit()
                            .putInt("user_id", response.body().getId()).apply();
                    startActivity(new Intent(MessageConfirmationActivity.this, MainActivity.class));
                    // Finishing keeps back from MainActivity from returning to code entry.
                    finish();
                } else {
                    ErrorUtils.responseError(response, MessageConfirmationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
