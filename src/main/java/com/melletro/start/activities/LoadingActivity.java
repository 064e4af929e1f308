/*
 * Shows a loading layout for one second, then opens the home launcher activity and finishes. The
 * delay is posted in onPostCreate, after the view exists, on a handler that uses the looper of the
 * thread that created this activity.
 */
package com.melletro.start.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melletro.start.R;

import java.util.concurrent.TimeUnit;

public class LoadingActivity extends android.support.v7.app.AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.activity_loading);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handler.postDelayed(new Runnable() {
            public void run() {
                openHome();
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    protected void onDestroy() {
        // Leaving before the second is up opens no home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openHome() {
        // The application context is enough here because the intent only names the target class.
        final Intent home = HomeActivity_.createIntent(getApplicationContext());
        startActivity(home);
        finish();
    }
}
