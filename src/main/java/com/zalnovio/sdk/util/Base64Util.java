/*
 * Base64 of the text's UTF-8 bytes; NO_WRAP keeps long output on one line with no breaks.
 */
package com.zalnovio.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
