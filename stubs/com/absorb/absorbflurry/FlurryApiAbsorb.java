/* Stand-in for the Flurry analytics start-up: it only logs that it started. */
package com.absorb.absorbflurry;

import android.app.Activity;
import android.util.Log;

public class FlurryApiAbsorb {
    public static void flurryInit(Activity activity) {
        Log.i("FlurryApiAbsorb", "Flurry analytics started");
    }
}
