// Stand-in for a protection library's bootstrap (com.unity.es.EsBootstrap); it does nothing here.
package com.unity.es;

import android.app.Activity;

public class EsBootstrap {

    public static void init(Activity activity) {
    }
}
