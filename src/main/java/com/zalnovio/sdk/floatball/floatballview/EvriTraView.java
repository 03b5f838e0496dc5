/*
 * Inflates the roll bar into AwInSDK.parentLayout and shows the static message evriTra. Closing it
 * hides the bar for this process via rollClosed, and for the rest of the day via SPUtils.
 * Construct it first, then call startRoll.
 */
package com.zalnovio.sdk.floatball.floatballview;

import static com.zalnovio.sdk.util.ResourceUtil.getId;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

/** The roll bar over the game: the config's message rolling, and a close button. */
public class EvriTraView {
    public static boolean rollEnabled;
    public static boolean rollClosed;
    public static String evriTra;

    public LinearLayout rollLayout;
    public TextView msgText;

    public EvriTraView(Activity activity) {
        // Without a content frame nothing is built and the view fields stay null.
        if (AwInSDK.parentLayout == null) return;
        // Inflated against the parent to get its layout params, then added by hand.
        rollLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(ResourceUtil.getLayoutId(activity, "aw_view_evritra"), AwInSDK.parentLayout, false);
        AwInSDK.parentLayout.addView(rollLayout);
        msgText = rollLayout.findViewById(getId(activity, "tv_roll_msg"));
        rollLayout.findViewById(getId(activity, "tv_roll_close")).setOnClickListener(v -> {
            rollClosed = true;
            SPUtils.setEvriTraClosedToday();
            rollLayout.setVisibility(View.GONE);
        });
    }

    public void startRoll() {
        msgText.setText(evriTra);
        // A TextView marquee scrolls only while the view is selected.
        msgText.setSelected(true);
    }
}
