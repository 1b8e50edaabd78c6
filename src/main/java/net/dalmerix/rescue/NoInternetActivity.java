package net.dalmerix.rescue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells the user that there is no internet connection. It extends AppCompatActivity, not
 * Application, so it does not check the connection again and open itself once more.
 */
public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
    }
}
