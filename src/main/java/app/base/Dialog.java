/*
 * Wraps android.app.Dialog with a layout found by name, registered click handlers and a fixed
 * window size. It keeps a static registry from each tag to the dialog showing under it: show
 * registers, dismiss unregisters, and dismissTag lets one flow close another flow's dialog. The
 * login success path uses this to close the login dialogs. Builder only collects options, and
 * build applies them all in one pass.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's dialogs: a layout found by name, its clicks, its window size. Each showing dialog is
 * kept under its tag, so a flow can close another part's dialog.
 */
public class Dialog extends android.app.Dialog {
    /**
     * One entry per tag. A later show under the same tag replaces the entry, so only the latest
     * dialog can be closed by tag.
     */
    private static final Map<String, Dialog> SHOWING = new HashMap<>();

    public final String tag;
    public final String layoutName;

    public Dialog(Context context, int styleId, String layoutName, String tag) {
        super(context, styleId);
        this.layoutName = layoutName;
        this.tag = tag;
    }

    @Override
    public void show() {
        super.show();
        SHOWING.put(tag, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the entry only while it still points to this dialog, so dismissing an older
        // dialog does not unregister a newer one showing under the same tag.
        if (SHOWING.get(tag) == this) SHOWING.remove(tag);
    }

    /** Closes the dialog showing under the tag, if any. */
    public static void dismissTag(String tag) {
        Dialog dialog = SHOWING.get(tag);
        if (dialog != null) dialog.dismiss();
    }

    public static class Builder {
        public final Activity activity;
        public final String layoutName;
        public final String tag;
        /** Pixels, or MATCH_PARENT / WRAP_CONTENT. */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Zero means build falls back to the AwDialog style.
         */
        public int styleId;
        private final SparseArray<View.OnClickListener> clicks = new SparseArray<>();

        public Builder(Activity activity, String layoutName, String tag) {
            this.activity = activity;
            this.layoutName = layoutName;
            this.tag = tag;
        }

        /** The width in dp. */
        public Builder width(int dp) {
            // Stores the converted pixel value, so width always holds pixels whether it is set
            // here or assigned directly.
            width = DensityUtil.dip2px(dp);
            return this;
        }

        public Builder addClick(int viewId, View.OnClickListener listener) {
            clicks.put(viewId, listener);
            return this;
        }

        public Dialog build() {
            int style = styleId != 0 ? styleId : ResourceUtil.getStyleId(activity, "AwDialog");
            Dialog dialog = new Dialog(activity, style, layoutName, tag);
            dialog.setContentView(ResourceUtil.getLayoutId(activity, layoutName));
            dialog.setCanceledOnTouchOutside(false);
            // Listeners are attached after setContentView, since only then can findViewById find
            // the views. An id missing from the layout is skipped silently.
            for (int i = 0; i < clicks.size(); i++) {
                View view = dialog.findViewById(clicks.keyAt(i));
                if (view != null) view.setOnClickListener(clicks.valueAt(i));
            }
            Window window = dialog.getWindow();
            // Any dimension left unset stays WRAP_CONTENT.
            if (window != null) window.setLayout(width, height);
            return dialog;
        }
    }
}
