/*
 * Shows an about screen. onCreate installs the toolbar as action bar with a French title and an up
 * arrow, then writes a fixed version label. onOptionsItemSelected handles that up arrow by going
 * back and closing the screen.
 */
package com.orange.ic.orangetv;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = (Toolbar) findViewById(R.id.toolbarAbout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("À propos");

        versionView = (TextView) findViewById(R.id.tvAboutVersionCode);

        // The version text is a literal, not read from the package. Any exception while setting it
        // is ignored, so the screen still opens.
        try {
            versionView.setText("Version: " + "2.0.3");
        }
        catch (Exception exp) {

        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow arrives as android.R.id.home. It goes back, finishes this
            // activity and returns true to mark the item handled; other items get the default
            // handling.
            case android.R.id.home:
                this.onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
