// Stand-in for an outside SDK that no registry serves: MainActivity calls f when it starts; here
// it does nothing.
package com.zer.android;

import android.content.Context;

public class A {
    public static void f(Context context) {
    }
}
