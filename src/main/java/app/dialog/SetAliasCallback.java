/*
 * Handles a successful alias request. It closes the progress dialog, stores the alias as the
 * user's shown account, reloads the float ball web view, shows a toast and closes the owning
 * dialog.
 */
package app.dialog;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.callback.ReportCallback;
import app.callback.ReportResult;

/**
 * 设置账号别名 请求回调
 */
public class SetAliasCallback extends ReportCallback<ReportResult> {


    /**
     * Taken at submit time, so the value saved is the one that was sent, even if the input text
     * changes afterwards.
     */
    public final String alias;

    public final AccountAliasDialog owner;

    public SetAliasCallback(AccountAliasDialog owner, String alias) {
        this.owner = owner;
        this.alias = alias;
    }

    @Override
    public void onSuccess(ReportResult result) {

        ProgressDialogUtil.getInstance().close();

        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // The stored user is updated only when one exists; the toast, reload and dismiss run
            // either way.
            userInfo.show_account = alias;
            SPUtils.saveUserInfo(userInfo);
        }

        ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));

        FloatBallHelper.get().webViewReLoad();

        owner.dismiss();
    }
}
