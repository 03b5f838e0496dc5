/*
 * Runs the quick-login dialog. It shows the last account with a login-type icon and lets the user
 * expand a list of saved accounts, tick the agreement, open the agreement pages, switch to other
 * login methods, or log in again with stored credentials. show builds the dialog and must run
 * before the other methods, since it creates the views and the adapter that the click handlers and
 * AccountItemCallback use. The list is reloaded from SPUtils each time it is expanded. Login posts
 * a LoginRequest on the main looper using the saved account and password.
 */
package app.dialog;

import static com.zalnovio.sdk.Constants.AGREEMENT_URL;
import static com.zalnovio.sdk.Constants.LOGO_RES;
import static com.zalnovio.sdk.Constants.PRIVACY_URL;
import static com.zalnovio.sdk.util.ResourceUtil.getDrawableId;
import static com.zalnovio.sdk.util.ResourceUtil.getId;
import static com.zalnovio.sdk.util.ResourceUtil.getString;
import static com.zalnovio.sdk.util.ResourceUtil.getStyleId;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.MyNestedScrollView;
import com.zalnovio.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.ads.LoginRequest;
import app.adapter.AccountListAdapter;
import app.base.Dialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 弹窗 - 账号管理
 */
public class LoginDialog {

    /**
     * Replaced on each show, after the previous one is dismissed.
     */
    public Dialog dialog;

    /**
     * Its selected state is the agreement tick, which onLoginClick checks before logging in.
     */
    public ImageView agreeCheck;

    //是否隐藏协议
    public boolean agreementHidden;

    //账号列表外，嵌套滚动布局
    public MyNestedScrollView scrollView;

    //其他登录方式弹窗
    public OtherLoginDialog otherLoginDialog;

    //账号列表
    public RecyclerView recyclerView;

    //列表adapter
    public AccountListAdapter accountAdapter;

    //列表数据源
    public ArrayList<LoginResultBean.DataBean> accountList;

    //上次登录的账号
    public TextView accountText;

    //最后一次登录的类型图标
    public ImageView logoView;

    public void show(Activity activity) {
        //防止弹窗重复
        if (dialog != null) dialog.dismiss();

        //布局参数
        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_account_fast_login",LoginDialog.class.getName())
                .width(320);
        builder.styleId = getStyleId(activity, "NullAnimationDialog");//去除动画
        dialog = builder
                .addClick(getId(activity, "rl_tag"), v -> {
                    //点击显示或隐藏帐号列表
                    if (recyclerView == null || scrollView == null) return;

                    if (scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.setVisibility(View.GONE);
                    } else {
                        // Reloading on every expand picks up records deleted through
                        // AccountItemCallback. A null or empty result becomes an empty list, so
                        // the adapter never receives null.
                        accountList = SPUtils.getUserInfoList();
                        if (Kits.Empty.check(accountList)) accountList = new ArrayList<>();
                        accountAdapter.setData(accountList);
                        // The list opens only when at least one record exists; otherwise it stays
                        // hidden and a log line is written.
                        if (accountAdapter.getDataSource().size() > 0) {
                            scrollView.setVisibility(View.VISIBLE);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            LogTool.e("本地无用户登录记录");
                        }
                    }
                })
                .addClick(getId(activity, "tv_other_login"), v -> {
                    // The other-login dialog is created on the first tap and reused afterwards.
                    if (otherLoginDialog == null) otherLoginDialog = new OtherLoginDialog();
                    otherLoginDialog.show(activity);
                })
                .addClick(getId(activity, "tv_login"), this::onLoginClick)
                .addClick(getId(activity, "iv_select"), v -> agreeCheck.setSelected(!agreeCheck.isSelected()))
                .addClick(getId(activity, "tv_service_agreement"), v -> AgreementDialog.open(activity, AGREEMENT_URL))
                .addClick(getId(activity, "tv_privacy"), v -> AgreementDialog.open(activity, PRIVACY_URL))
                .build();
        dialog.show();

        ImageView iv_logo = dialog.findViewById(getId(activity, "iv_logo"));
        if (Kits.Empty.check(LOGO_RES)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, getDrawableId(activity, LOGO_RES)));
        }

        //屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        agreeCheck = dialog.findViewById(getId(activity, "iv_select"));
        // The tick starts from Constants.IS_AGREE_POLICY, so a pre-agreed policy lets login
        // proceed without a tap.
        agreeCheck.setSelected(Constants.IS_AGREE_POLICY);
        LinearLayout ll_tag = dialog.findViewById(getId(activity, "ll_tag"));
        TextView tv_and = dialog.findViewById(getId(activity, "tv_and"));
        TextView tv_privacy = dialog.findViewById(getId(activity, "tv_privacy"));
        TextView tv_service_agreement = dialog.findViewById(getId(activity, "tv_service_agreement"));
        // When both URLs are empty, the whole agreement row is hidden and agreementHidden lets
        // login skip the tick check. When only one URL is set, the "and" text and the link for the
        // missing page are hidden.
        if (Kits.Empty.check(Constants.PRIVACY_URL) && Kits.Empty.check(Constants.AGREEMENT_URL)) {
            ll_tag.setVisibility(View.GONE);
            agreementHidden = true;
        } else if (Kits.Empty.check(Constants.AGREEMENT_URL)) {
            tv_and.setVisibility(View.GONE);
            tv_service_agreement.setVisibility(View.GONE);
        } else if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tv_and.setVisibility(View.GONE);
            tv_privacy.setVisibility(View.GONE);
        }

        scrollView = dialog.findViewById(getId(activity, "nested_scroll_view"));
        logoView = dialog.findViewById(getId(activity, "iv_login_type"));
        accountText = dialog.findViewById(getId(activity, "tv_account"));
        // logoView and accountText are assigned first because showLastAccount skips views that are
        // still null.
        showLastAccount(activity, SPUtils.getFirstUserInfo());

        //列表
        recyclerView = dialog.findViewById(getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));
        accountAdapter = new AccountListAdapter(activity);
        // The callback receives this dialog so it can update the header, collapse scrollView and
        // remove rows from accountAdapter.
        accountAdapter.setRecItemClick(new AccountItemCallback(this,activity));
        recyclerView.setAdapter(accountAdapter);
    }

    //显示上次登录的帐号
    public final void showLastAccount(Activity activity, LoginResultBean.DataBean bean) {
        if (bean != null) {
            if (accountText != null) accountText.setText(bean.show_account);

            switch (bean.type) {
                case "LOGIN_GOOGLE":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_google_selected"));
                    break;

                case "LOGIN_FACEBOOK":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_facebook_selected"));
                    break;

                case "LOGIN_PHONE":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_phone_selected"));
                    break;

                case "LOGIN_VISITOR":
                    setLoginTypeIcon(getDrawableId(activity, "aw_icon_account_visitor_selected"));
                    break;
            }
        }
    }

    /**
     * 设置登录类型图标
     */
    public final void setLoginTypeIcon(int drawableId) {
        // Does nothing until show has found the icon view.
        if (logoView != null) logoView.setImageResource(drawableId);
    }

    private void onLoginClick(View view) {
        //检测用户是否同意用户协议
        if (agreeCheck != null && !agreeCheck.isSelected() && !agreementHidden) {
            String hint = getString("aw_read_agree_agreement");
            // The privacy suffix is added only when a privacy URL is configured, matching the
            // links that show left visible.
            ToastUtil.toast(Kits.Empty.check(PRIVACY_URL) ? hint : hint + getString("aw_and_privacy"));
            return;
        }
        // The lookup key is the header text, which showLastAccount fills from show_account.
        String account = this.accountText.getText().toString();
        LoginResultBean.DataBean info = SPUtils.getUserInfo(account);
        // When no stored record matches, the toast is shown and every adapter row whose
        // show_account equals that text is removed through the iterator. Removing through the
        // iterator avoids modifying the list while it is being looped over.
        if (Kits.Empty.check(info)) {
            ToastUtil.toast(getString("aw_account_no_exist"));

            List<LoginResultBean.DataBean> dataSource = accountAdapter.getDataSource();
            if (!Kits.Empty.check(dataSource)) {
                Iterator<LoginResultBean.DataBean> iterator = dataSource.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().show_account.equals(account)) {
                        iterator.remove();
                    }
                }
            }
        } else {
            //防止连续点击
            if (ClickUtils.isFastClick()) {
                LogTool.e("登录防爆点击");
                return;
            }
            //重新请求登录
            ProgressDialogUtil.getInstance().show();
            // The progress dialog is shown before the request is posted. The stored account and
            // pwd are sent with type "LOGIN_USER".
            MainLooper.getInstance().post(new LoginRequest(info.account, null, info.pwd, null, "LOGIN_USER"));
        }
    }

}
