package com.midevan.securekiosk;

import android.app.Activity;

/**
 * This is an empty Activity.
 */
public final class FakeLauncher extends Activity {
}
