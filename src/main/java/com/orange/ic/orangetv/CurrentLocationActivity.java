/*
 * Activity that only shows the current-location layout and has no behavior of its own.
 */
package com.orange.ic.orangetv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CurrentLocationActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);

    }
}
