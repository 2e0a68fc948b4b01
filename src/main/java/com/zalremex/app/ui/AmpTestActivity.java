/*
 * Test screen that only inflates activity_amp_test in onCreate and has no behaviour of its own.
 */
package com.zalremex.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalremex.app.R;

public class AmpTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amp_test);
    }
}
