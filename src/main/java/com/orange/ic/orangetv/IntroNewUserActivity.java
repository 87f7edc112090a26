package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First screen of a new (anonymous) user, opened by SplashActivity. Its button leads to account
 * creation / sign-in, and this screen is closed like the splash screen before it.
 */
public class IntroNewUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_new_user);

        Button startButton = (Button) findViewById(R.id.btIntroStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroNewUserActivity.this, LoginCreateAccountActivity.class));
                finish();
            }
        });
    }
}
