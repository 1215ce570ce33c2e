// Stand-in for an outside SDK that no registry serves: MainActivity calls init when it starts;
// here it does nothing.
package com.zer.android;

import android.content.Context;

public class ZAndroidSDK {
    public static void init(Context context) {
    }
}
