// Stand-in for a protection library's bootstrap (com.unity.xt.XtBootstrap); it does nothing here.
package com.unity.xt;

import android.app.Activity;

public class XtBootstrap {

    public static void init(Activity activity) {
    }
}
