package com.calnedex.cincoenraya;

import android.app.Activity;

/**
 * JuegoActivity
 */
public class JuegoActivity extends Activity {
}
