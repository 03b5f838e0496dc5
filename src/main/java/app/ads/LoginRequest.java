/*
 * Runs one login call against the server and, on success, stores the user and hands the flow on.
 * The request is a Runnable so that it can be posted to the main looper. run builds the body,
 * putting null in any field the login type does not use, and subscribes through the shared
 * schedulers. A failure takes ReportCallback's default handling: the spinner is closed and the
 * message toasted.
 */
package app.ads;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.AliasApi;
import app.api.SdkRequest;
import app.base.Dialog;
import app.callback.ReportCallback;
import app.dialog.AlreadyLoggedInDialog;
import app.dialog.LoginDialog;
import app.dialog.LoginFlow;
import app.dialog.OtherLoginDialog;
import app.net.RxSchedulers;

/**
 * The login request. A success saves the user, closes the login dialogs and shows the hint, after
 * which the version check and LoginFlow.next() follow.
 */
public class LoginRequest implements Runnable {
    public final String account;
    public final String password;
    public final String token;
    public final String code;
    public final String type;

    public LoginRequest(String account, String password, String token, String code, String type) {
        this.account = account;
        this.password = password;
        this.token = token;
        this.code = code;
        this.type = type;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("password", password);
        params.put("token", token);
        params.put("code", code);
        params.put("device_id", DeviceUtil.getDeviceId());
        AliasApi.getApi().login(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean result) {
                        ProgressDialogUtil.getInstance().close();
                        SPUtils.saveUserInfo(result.data);
                        Dialog.dismissTag(LoginDialog.class.getName());
                        Dialog.dismissTag(OtherLoginDialog.class.getName());
                        // LoginFlow.next reads and then clears this field, so it must be set
                        // before the hint or anything else that may call next runs. Setting it
                        // later would deliver nothing to the game.
                        LoginFlow.pending = result.data;
                        new AlreadyLoggedInDialog().showHint(AwInSDK.mActivity);
                        SdkRequest.sendEvents();
                    }
                });
    }
}
