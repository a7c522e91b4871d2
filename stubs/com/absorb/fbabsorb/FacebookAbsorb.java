/* Stand-in for the Facebook analytics start-up: it only logs that it started. */
package com.absorb.fbabsorb;

import android.app.Activity;
import android.util.Log;

public class FacebookAbsorb {
    public static void init(Activity activity) {
        Log.i("FacebookAbsorb", "Facebook analytics started");
    }
}
