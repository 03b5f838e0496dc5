/*
 * Controls one shared rolling text view. show passes through a chain of static switches and a
 * stored preference, builds the view on the SDK's current activity the first time, and makes its
 * layout visible. hide only sets that layout to gone. The single INSTANCE holds the view, so later
 * calls reuse it.
 */
package app.evritra;

import android.app.Activity;
import android.view.View;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.floatball.floatballview.EvriTraView;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.SPUtils;

public class EvriTraManager {
    public static final EvriTraManager INSTANCE = new EvriTraManager();
    public static boolean enabled;
    public EvriTraView evriTraView;


    public void show(boolean showed) {
        if (!EvriTraView.rollEnabled) return;
        if (!enabled) return;
        if (SPUtils.notShowEvriTra()) return;

        // The view is built only once and only while the activity is alive. If creation is
        // skipped, the next call tries again.
        if (evriTraView == null) {
            Activity activity = AwInSDK.mActivity;
            if (!ContextUtil.isDestroy(activity)) {
                evriTraView = new EvriTraView(activity);
            }
        }

        if (evriTraView == null) return;
        if (AwInSDK.parentLayout == null) return;
        if (evriTraView.rollLayout == null) return;

        if (EvriTraView.rollClosed) return;

        if (showed) {
            // Rolling starts only when the static text has content, so an empty text leaves the
            // layout as it was.
            if (!Kits.Empty.check(EvriTraView.evriTra)) {
                evriTraView.rollLayout.setVisibility(View.VISIBLE);
                evriTraView.startRoll();
            }
        } else {
            if (Kits.Empty.check((String) null)) return;
            evriTraView.rollLayout.setVisibility(View.VISIBLE);
            evriTraView.msgText.setText(null);
        }
    }

    public void hide() {
        if (evriTraView == null) return;
        if (AwInSDK.parentLayout == null) return;
        if (evriTraView.rollLayout == null) return;
        evriTraView.rollLayout.setVisibility(View.GONE);
    }
}
