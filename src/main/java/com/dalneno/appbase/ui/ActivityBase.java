package com.dalneno.appbase.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class ActivityBase extends AppCompatActivity {
}
