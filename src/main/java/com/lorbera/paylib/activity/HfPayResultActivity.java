/*
 * Closes itself as soon as it is created, so opening it shows nothing and returns to the screen
 * beneath.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HfPayResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
