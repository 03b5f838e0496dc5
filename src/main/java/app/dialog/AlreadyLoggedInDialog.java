/*
 * Shows a short notice that cannot be cancelled, naming the account already signed in, and then
 * moves the post-login flow on. showHint reads the stored user and shows its show_account, falling
 * back to account when that is empty, together with an icon for the login type. It also schedules
 * finishHint 1.5 seconds later on the main looper. finishHint dismisses the notice, starts the
 * version check and shows the float ball.
 */
package app.dialog;

import static com.zalnovio.sdk.util.ResourceUtil.getDrawableId;
import static com.zalnovio.sdk.util.ResourceUtil.getId;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.SPUtils;

import app.base.Dialog;

/**
 * @名称 已登录帐号提示
 */
public class AlreadyLoggedInDialog {

    public Dialog dialog;

    private void finishHint() {
        if (dialog != null) dialog.dismiss();

        //检测版本更新
        UpdateDialog.checkVersion();
        //展示悬浮球
        FloatBallHelper.get().showFloatBall();
    }

    public void showHint(Activity activity) {
        if (dialog != null) dialog.dismiss();

        //布局参数
        dialog = new Dialog.Builder(activity, "aw_dialog_already_login_hint",AlreadyLoggedInDialog.class.getName())
                .width(300)
                .build();
        dialog.show();

        //屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView iv_head = dialog.findViewById(getId(activity, "iv_head"));
        TextView tv_account = dialog.findViewById(getId(activity, "tv_account"));
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        if (dataBean != null) {
            String account = dataBean.show_account;
            if (Kits.Empty.check(account)) {
                account = dataBean.account;
            }

            if (tv_account != null) tv_account.setText(account);
            if (iv_head != null && !Kits.Empty.check(dataBean.type)) {
                // A type other than the four listed leaves the icon as the layout provides it.
                switch (dataBean.type) {
                    case "LOGIN_GOOGLE":
                        iv_head.setImageResource(getDrawableId(activity, "aw_icon_account_google_selected"));
                        break;

                    case "LOGIN_FACEBOOK":
                        iv_head.setImageResource(getDrawableId(activity, "aw_icon_account_facebook_selected"));
                        break;

                    case "LOGIN_PHONE":
                        iv_head.setImageResource(getDrawableId(activity, "aw_icon_account_phone_selected"));
                        break;

                    case "LOGIN_VISITOR":
                        iv_head.setImageResource(getDrawableId(activity, "aw_icon_account_visitor_selected"));
                        break;
                }
            }
        }

        //延时检测版本更新和展示悬浮球
        MainLooper.getInstance().postDelayed(this::finishHint, 1500);
    }

}
