/*
 * Shows an exit screen for 1.5 seconds, then closes every activity in the task and ends the
 * process.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Exit();
            }
        }, 1500);
    }
    private void Exit() {
        finishAffinity();
        finish();
        // Terminates the process, so nothing after this call runs.
        System.exit(0);
    }
}
