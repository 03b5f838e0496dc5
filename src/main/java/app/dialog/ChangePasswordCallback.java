/*
 * Completes a password change reported through ReportCallback. It closes the progress dialog,
 * stores the returned user data, shows a success toast and then notifies the
 * PasswordChangeListener given to the constructor.
 */
package app.dialog;

import static com.zalnovio.sdk.util.ResourceUtil.getString;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.callback.ReportCallback;
import app.callback.ReportResult;

/**
 * @名称：修改密码回调函数
 */
public class ChangePasswordCallback extends ReportCallback {

    /** 密码修改成功回调 */
    public final PasswordChangeListener callback;

    public ChangePasswordCallback(PasswordChangeListener callback) {
        this.callback = callback;
    }

    /**
     * onSuccess and onResponse do the same work. Both assume a LoginResultBean and a non-null
     * callback.
     */
    @Override
    public void onSuccess(ReportResult data) {
        LoginResultBean bean = (LoginResultBean) data;

        ProgressDialogUtil.getInstance().close();
        // The user data is saved before the listener is notified, so anything onPasswordChanged
        // does runs after the stored record is replaced.
        SPUtils.saveUserInfo(bean.data);
        ToastUtil.toast(getString("aw_alter_pw_success"));

        //通知密码修改成功
        callback.onPasswordChanged();
    }

    public void onResponse(Object result) {
        LoginResultBean bean = (LoginResultBean) result;

        ProgressDialogUtil.getInstance().close();
        SPUtils.saveUserInfo(bean.data);
        ToastUtil.toast(getString("aw_alter_pw_success"));

        //通知密码修改成功
        callback.onPasswordChanged();
    }
}
