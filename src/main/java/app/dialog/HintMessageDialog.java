/*
 * Shows an info dialog with the user's account, channel id, OAID, app version and package name,
 * plus a button that copies all five lines to the clipboard. show() builds the dialog, blocks the
 * back key, then looks up the five TextViews and appends each value to the label text already in
 * the layout. The account line is hidden when no stored user exists, and the OAID line is hidden
 * when it is empty.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.Dialog;

/**
 * 小弹窗
 */
public class HintMessageDialog {

    /**
     * Taken from AwInSDK.mActivity at construction, so this instance keeps using that activity
     * even if the SDK's stored one changes later.
     */
    public final Activity activity;

    public Dialog dialog;

    public TextView accountTextView;
    public TextView channelIdTextView;
    public TextView oaIdTextView;
    public TextView versionTextView;
    public TextView packageNameTextView;

    private void onCloseClick(View v) {
        if (dialog != null)
            dialog.dismiss();
    }

    public HintMessageDialog() {
        this.activity = AwInSDK.mActivity;
    }

    public void show() {
        // Dismissing the previous dialog first means a second show() replaces it rather than
        // leaving two windows.
        if (dialog != null)
            dialog.dismiss();

        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_show_hint_msg", HintMessageDialog.class.getName());
        dialog = builder.width(320)
                .addClick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addClick(ResourceUtil.getId(activity, "tv_copy"), v -> {
                    // Each line is the view's full text, label plus value, in a fixed order; a
                    // view hidden for lack of a value still adds its label line to the copy.
                    StringBuilder copyText = new StringBuilder();
                    copyText.append(accountTextView.getText().toString()).append("\n");
                    copyText.append(channelIdTextView.getText().toString()).append("\n");
                    copyText.append(oaIdTextView.getText().toString()).append("\n");
                    copyText.append(versionTextView.getText().toString()).append("\n");
                    copyText.append(packageNameTextView.getText().toString()).append("\n");
                    Kits.App.copyClipboard(activity, copyText.toString());
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .build();

        dialog.show();

        // 屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Assigned after build(); the copy listener reads these fields at click time, when they
        // are already set.
        accountTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        channelIdTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        oaIdTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        versionTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_version"));
        packageNameTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));


        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // The value is appended to the layout's label, so a label like "Account: " with an
            // account "abc" becomes "Account: abc".
            accountTextView.setText(accountTextView.getText() + userInfo.account);
        } else {
            accountTextView.setVisibility(View.GONE);
        }
        channelIdTextView.setText(channelIdTextView.getText() + Constants.CHANNEL_ID);
        oaIdTextView.setText(oaIdTextView.getText() + Constants.OAID);
        // The OAID line is hidden when Constants.OAID is empty, but its text was still set on the
        // line above.
        oaIdTextView.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        // The literal "&1.6.1" is appended after the app's version name on the same line.
        versionTextView.setText(versionTextView.getText() + Kits.Package.getVersionName() + "&1.6.1");
        packageNameTextView.setText(packageNameTextView.getText() + DeviceUtil.getPackageName());
    }

}
