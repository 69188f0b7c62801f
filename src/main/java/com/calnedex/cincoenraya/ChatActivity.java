package com.calnedex.cincoenraya;

import android.app.Activity;

/**
 * ChatActivity
 */
public class ChatActivity extends Activity {
}
