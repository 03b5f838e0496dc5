/*
 * Handles taps on rows of the saved-account list in LoginDialog. Type 0 puts the tapped account
 * into the dialog's header and collapses the list. Type 1 deletes that account from stored
 * preferences and from the adapter. It reads the dialog's scrollView and accountAdapter fields
 * directly, so LoginDialog.show must have run first.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;
import com.zalnovio.sdk.util.SPUtils;

/**
 * @名称 登录账号列表 点击事件
 */
public class AccountItemCallback extends RecyclerItemCallback {

    public final LoginDialog owner;
    public final Activity activity;

    public AccountItemCallback(LoginDialog dialog, Activity activity) {
        this.owner = dialog;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Object item, int type, Object holder) {
        LoginResultBean.DataBean dataBean = (LoginResultBean.DataBean) item;
        if (type == 0) {
            //显示选中的帐号
            owner.showLastAccount(activity, dataBean);
            //隐藏列表
            owner.scrollView.setVisibility(View.GONE);
        } else if (type == 1) {
            //点击删除记录
            SPUtils.deleteUserInfo(dataBean.account);
            // Removing the row by position after deleting the record by account keeps the visible
            // list in step with storage.
            owner.accountAdapter.removeElement(position);
        }
    }
}
