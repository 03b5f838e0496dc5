/*
 * Shows a web page, either the user agreement or the privacy policy, in a dialog sized to the
 * screen. open posts the work to the main looper with a new instance each time, so showPage runs
 * on the main thread. showPage first checks that the activity and the application are alive and
 * that the URL is not empty. It then builds the dialog and fills the logo, the title and the
 * WebView. The agree button only dismisses the dialog.
 */
package app.dialog;

import static com.zalnovio.sdk.util.ResourceUtil.getDrawableId;
import static com.zalnovio.sdk.util.ResourceUtil.getId;
import static com.zalnovio.sdk.util.ResourceUtil.getString;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.WebViewConfigUtil;

import app.base.Dialog;

/**
 * @名称：用户协议
 */
public class AgreementDialog {

    /* 声明全局变量 */
    public Dialog dialog;

    /**
     * Each call makes a new instance, so the dismiss at the top of showPage only closes something
     * when showPage is called twice on the same object.
     */
    public static void open(Activity activity, String url) {
        MainLooper.getInstance().post(() -> new AgreementDialog().showPage(activity, url));
    }

    public final void showPage(Activity activity, String url) {
        if (null != dialog) dialog.dismiss();
        if (ContextUtil.isDestroy(activity)) return;
        Application app = AwInSDK.mApplication;
        if (ContextUtil.isDestroy(app)) return;
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(getString("aw_url_empty"));
            return;
        }

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // In landscape the dialog is two thirds of the screen width by the full height minus 40dp.
        // In portrait it is a fixed 320dp wide by two thirds of the height, so a 1080x2340
        // portrait screen gives 320dp by 1560px.
        int width = Constants.IS_LANDSCAPE ? size.x * 2 / 3 : DensityUtil.dp2px(320.0F);
        int height = Constants.IS_LANDSCAPE ? size.y - DensityUtil.dp2px(40.0F) : size.y * 2 / 3;

        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_agreement",AgreementDialog.class.getName());
        builder.width = width;
        builder.height = height;
        dialog = builder
                .addClick(getId(activity, "tv_agree"), this::dismiss)
                .build();
        dialog.show();
        ImageView iv_logo = dialog.findViewById(getId(activity, "iv_logo"));
        // With no LOGO_RES configured the logo view is hidden instead of loading a drawable.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, getDrawableId(activity, Constants.LOGO_RES)));
        }
        TextView tv_name = dialog.findViewById(getId(activity, "tv_name"));
        // Any URL other than AGREEMENT_URL, including PRIVACY_URL, gets the privacy title.
        tv_name.setText(getString(url.equals(Constants.AGREEMENT_URL) ? "aw_user_agreement" : "aw_privacy_tactics"));

        WebView webView = dialog.findViewById(getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void dismiss(View view) {
        if (dialog != null) dialog.dismiss();
    }

}
