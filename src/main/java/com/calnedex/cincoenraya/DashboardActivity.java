package com.calnedex.cincoenraya;

import android.app.Activity;

/**
 * DashboardActivity
 */
public class DashboardActivity extends Activity {
}
