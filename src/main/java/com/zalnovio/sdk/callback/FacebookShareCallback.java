/*
 * Outcome of a Facebook share: success, cancel, or the Facebook SDK's error.
 */
package com.zalnovio.sdk.callback;

import com.facebook.FacebookException;

public interface FacebookShareCallback {
    void onSuccess();

    void onCancel();

    void onError(FacebookException error);
}
