package com.zenbevio.purchasing.googleplay.ad;

import android.app.Activity;

/**
 * Plain activity that AdApi's INIT message opens.
 */
public class TestActivity extends Activity {
}
