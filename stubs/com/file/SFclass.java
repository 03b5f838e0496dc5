// Stand-in for a packer library's loader (com.file.SFclass); it does nothing here.
package com.file;

import android.content.Context;

public class SFclass {

    public static void init(Context context, String name, int mode) {
    }
}
