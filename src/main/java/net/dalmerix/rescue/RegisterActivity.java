/*
 * Registers a phone number after a yes/no check. The register button hides the keyboard and opens
 * SimpleDialog, showing the trimmed number, with this activity as the listener. The answer returns
 * through onClick(String). Only "yes" passes the number on to sendUserConfirmation, inherited from
 * Application. Any other answer leaves the user on this screen to correct the number.
 */
package net.dalmerix.rescue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.dalmerix.rescue.Interface.SimpleDialogListener;
import net.dalmerix.rescue.Utils.SimpleDialog;

/**
 * Takes the user's phone number and registers it once the user has confirmed it in SimpleDialog.
 */
public class RegisterActivity extends Application implements SimpleDialogListener {

    private EditText editTextPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        editTextPhone = findViewById(R.id.editTextPhone);
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editTextPhone, RegisterActivity.this);
                SimpleDialog dialog = new SimpleDialog(RegisterActivity.this, RegisterActivity.this);
                dialog.show();
                dialog.setMessage(getString(R.string.confirm_phone_number, getPhoneNumber()));
            }
        });
    }

    private String getPhoneNumber() {
        // Read again when the answer arrives, so the number sent is the field's text at that
        // moment, trimmed just as it was shown.
        return editTextPhone.getText().toString().trim();
    }

    @Override
    public void onClick(String answer) {
        if (answer.equals("yes")) {
            sendUserConfirmation(getPhoneNumber());
        }
    }
}
