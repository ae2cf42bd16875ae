/*
 * Pass-through activity that opens KioskStartActivity and finishes at once, so it leaves no screen
 * of its own on the back stack.
 */
package com.midevan.securekiosk.presenter.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midevan.securekiosk.KioskStartActivity;

@SuppressLint({"CustomSplashScreen"})
public final class KioskDirectLaunchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, KioskStartActivity.class));
        finish();
    }
}
