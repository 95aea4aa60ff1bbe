package com.jalmeza.weaponbuilder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's privacy policy; back returns to the builder.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No back handling here: the default back press finishes this screen and returns to the
        // builder.
        setContentView(R.layout.activity_privacy_policy);
    }
}
