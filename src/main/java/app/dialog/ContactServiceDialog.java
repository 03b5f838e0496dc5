/*
 * Builds a customer-service dialog from the contact details in Constants.KEFU_BEAN, binding both
 * the row and the text of phone, email and Facebook to open the dialer, a mail app or Facebook.
 * show() records an event, then shows a toast and returns early when no contact config exists. It
 * hides each row whose value is empty. openFacebook picks between the installed Facebook app and
 * the browser.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.Dialog;

/**
 * 联系客服弹窗
 */
public class ContactServiceDialog {


    public Dialog dialog;


    /**
     * 打开FB
     */
    public final void openFacebook(Activity activity, SdkConfigBean.DataBean.KefuBean bean, String fb) {

        //未安装fb
        if (!Kits.Package.isApplicationInstall(activity, "com.facebook.katana")) {
            Kits.App.openBrowser(activity, fb);
        } else {
            //已安装FB
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + bean.fb));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AwInSDK.mActivity.startActivity(intent);
        }
    }

    /**
     * 关闭按钮
     */
    private void onCloseClick(View view) {
        if (dialog != null)
            dialog.dismiss();
    }

    public void show(Activity activity) {
        if (dialog != null)
            dialog.dismiss();

        SPUtils.saveEventData("app_contact_service");

        // KEFU_BEAN is read again on each show(), so the dialog uses whatever value it holds at
        // that moment.
        SdkConfigBean.DataBean.KefuBean bean = Constants.KEFU_BEAN;
        if (bean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }
        // The values are captured once here, so the click lambdas below use these copies rather
        // than re-reading the bean.
        final String fb = bean.fb;
        final String phone = bean.phone;
        final String email = bean.email;

        LogTool.e("打开了客服dialog");


        // The same ids serve both the click bindings and the later findViewById calls, so each row
        // and its text stay paired.
        int phoneId = ResourceUtil.getId(activity, "phone");
        int emailId = ResourceUtil.getId(activity, "email");
        int fbId = ResourceUtil.getId(activity, "fb");
        int fbTextId = ResourceUtil.getId(activity, "tv_fb");
        int emailTextId = ResourceUtil.getId(activity, "tv_email");
        int phoneTextId = ResourceUtil.getId(activity, "tv_phone");


        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_service", ContactServiceDialog.class.getName());
        dialog = builder.width(320)
                .addClick(ResourceUtil.getId(activity, "iv_back"), this::onCloseClick)
                .addClick(phoneId, v -> Kits.App.startSystemTel(activity, phone))
                .addClick(phoneTextId, v -> Kits.App.startSystemTel(activity, phone))
                .addClick(emailId, v -> Kits.App.startSystemEmail(activity, email))
                .addClick(emailTextId, v -> Kits.App.startSystemEmail(activity, email))
                .addClick(fbId, v -> openFacebook(activity, bean, fb))
                .addClick(fbTextId, v -> openFacebook(activity, bean, fb))
                .build();

        dialog.show();

        LinearLayout phoneLayout = dialog.findViewById(phoneId);
        TextView phoneText = dialog.findViewById(phoneTextId);
        // The text is set even when empty, and the row is then hidden, so an empty phone leaves no
        // blank, tappable entry; the email and Facebook rows below follow the same pattern.
        phoneText.setText(phone);
        if (Kits.Empty.check(phone)) {
            phoneLayout.setVisibility(View.GONE);
        }

        LinearLayout emailLayout = dialog.findViewById(emailId);
        TextView emailText = dialog.findViewById(emailTextId);
        emailText.setText(email);
        if (Kits.Empty.check(email)) {
            emailLayout.setVisibility(View.GONE);
        }

        LinearLayout fbLayout = dialog.findViewById(fbId);
        TextView fbText = dialog.findViewById(fbTextId);
        fbText.setText(fb);
        if (Kits.Empty.check(fb)) {
            fbLayout.setVisibility(View.GONE);
        }

    }

}
