package net.dalmerix.rescue;

import android.os.Bundle;

public class MessageConfirmationActivity extends Application {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_confirmation);
    }
}
