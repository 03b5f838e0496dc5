// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: records what is shared and opens the share screen for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    /** Share intent's string extra: a description of the content. */
    public static final String EXTRA_CONTENT = "content";
    /** Everything shown, in order. */
    public static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(CallbackManager.REQUEST_SHARE, callback);
    }

    public void show(ShareContent content) {
        shown.add(content);
        System.out.println("[facebook] share " + content);
        Intent intent = new Intent(ACTION_SHARE).putExtra(EXTRA_CONTENT, String.valueOf(content));
        // Always opens this stub's own action, unlike the SDK, which picks native, web or feed
        // mode by what the device supports.
        activity.startActivityForResult(intent, CallbackManager.REQUEST_SHARE);
    }
}
