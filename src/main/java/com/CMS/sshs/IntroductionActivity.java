/*
 * Shows the static introduction layout and keeps a reference to its intro text view, which this
 * code never changes.
 */
package com.CMS.sshs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class IntroductionActivity extends AppCompatActivity {
    public TextView intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        intro = findViewById(R.id.intro);
    }
}
