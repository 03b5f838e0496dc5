/*
 * Shows a dialog where the signed-in user types a new account alias, checks it locally, and sends
 * it with the stored token to the alias endpoint on an IO scheduler, observing on the main
 * scheduler. show() must run before a submit, since onSubmitClick reads aliasInput, which show()
 * assigns only after the dialog is built and shown. The response goes to a SetAliasCallback that
 * holds this dialog and closes it on success.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import app.base.Dialog;
import app.api.AliasApi;
import app.net.RxSchedulers;

/**
 * 设置账号别名弹窗
 */
public class AccountAliasDialog {

    /**
     * Only the latest dialog is kept; show() dismisses the previous one first, so repeated calls
     * replace it rather than leaving an older window open.
     */
    public Dialog dialog;

    public EditText aliasInput;

    public void show() {
        Activity activity = AwInSDK.mActivity;
        dismiss();

        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_set_account_alias", AccountAliasDialog.class.getName());
        dialog = builder.width(320)
                .addClick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addClick(ResourceUtil.getId(activity, "tv_alter"), this::onSubmitClick)
                .build();

        dialog.show();

        TextView accountTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // The current-account line is filled only when a stored user exists; otherwise the
            // layout's own text is left as it is.
            accountTextView.setText(ResourceUtil.getString("aw_current_account") + "：" + userInfo.show_account);
        }

        aliasInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));

    }

    public final void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void onSubmitClick(View v) {

        String alias = aliasInput.getText().toString();
        // An alias rejected by Kits.checkAccountAlias stops here, so no request is sent and no
        // progress dialog appears.
        if (!Kits.checkAccountAlias(alias)) return;

        SetAliasCallback callback = new SetAliasCallback(this, alias);
        Map<String, String> query = new HashMap<>();
        query.put("alias", alias);
        query.put("token", SPUtils.getToken());

        // This progress dialog is closed in SetAliasCallback.onSuccess.
        ProgressDialogUtil.getInstance().show();

        AliasApi.getApi().setAlias(query)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.main())
                .subscribe(callback);
    }

}
