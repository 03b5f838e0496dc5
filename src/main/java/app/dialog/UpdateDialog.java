/*
 * Checks for an app update and shows the update prompt. checkVersion sends one
 * SdkRequest.checkVersion, guarded by the static checking flag; later calls go straight to
 * LoginFlow.next. showUpdateDialog applies a reminder interval stored in SPUtils, records events,
 * and builds a dialog that Back cannot close. Whenever that dialog is dismissed, LoginFlow.next
 * runs, so the login flow continues after the prompt closes.
 */
package app.dialog;

import static com.zalnovio.sdk.util.ResourceUtil.getId;
import static com.zalnovio.sdk.util.ResourceUtil.getString;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.api.SdkRequest;
import app.base.Dialog;

/**
 * 弹窗 - 检测更新
 */
public class UpdateDialog {
    public Dialog dialog;

    public String updateUrl;

    /**
     * Read from AwInSDK.mActivity at construction and used for the dialog, resource ids and the
     * browser intent.
     */
    public final Activity dialogActivity = AwInSDK.mActivity;

    /**
     * Decides whether layout_service is shown; it is read each time showUpdateDialog runs.
     */
    public static boolean serviceEnabled = false;//服务中心功能开关，默认关闭

    /** 是否已开始版本检测 */
    public volatile static boolean checking = false;

    /**
     * 检测app是否有更新
     */
    public static void checkVersion() {
        LogTool.e("startCheckVersion");
        if (!checking) {
            checking = true;
            SdkRequest.checkVersion();
        } else {
            LoginFlow.next();
        }
    }

    /**
     * 用户取消更新上报
     */
    private void onCancel(View v) {
        // The cancel event is recorded before dismissal; the dismiss listener then calls
        // LoginFlow.next.
        SPUtils.saveEventData("app_update_cancel");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void showUpdateDialog(CheckVersionBean.DataBean data) {
        if (null != dialog) dialog.dismiss();
        updateUrl = data.update_url;
        String versionName = data.version_name;

        // With an empty URL nothing is shown and no dismiss listener is attached here.
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        //获取上次弹窗时间
        int lastShowTime = SPUtils.getLastShowVersionDialogTime();
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        int noticeMode = data.notice_mode;
        //提示模式大于 0天且有弹窗记录，当前时间未超过上次弹窗时间加提示天数，则不弹窗提示
        if (noticeMode > 0 && lastShowTime > 0 && (noticeMode * 86400L + lastShowTime) > currentTime) {
            LogTool.e("更新提醒策略，不在提醒时间内");
            return;
        }
        SPUtils.saveEventData("app_update_show");
        // The current time becomes the new last-show time before the dialog is built.
        SPUtils.resetShowVersionDialogTime(currentTime);

        //布局参数
        dialog = new Dialog.Builder(dialogActivity, "aw_dialog_version_update",UpdateDialog.class.getName())
                .width(Constants.IS_LANDSCAPE ? 400 : 340)
                .addClick(getId(dialogActivity, "tv_update"), v -> {
                    if (ClickUtils.isFastClick()) return;

                    SPUtils.saveEventData("app_update_start");
                    // The flag is the characters at indexes 6 and 7 of the channel id. Ids shorter
                    // than 8 give an empty flag, which never equals "01".
                    String channelFlag = Constants.CHANNEL_ID.length() >= 8 ? Constants.CHANNEL_ID.substring(6, 8) : "";
                    try {
                        Intent intent = dialogActivity.getIntent();
                        // The resolve check uses dialogActivity.getIntent(). If it passes, the
                        // ACTION_VIEW intent is started, and any exception while doing so shows
                        // the open-failure toast.
                        if (intent.resolveActivity(dialogActivity.getPackageManager()) != null) {
                            //从google平台跳转到google平台更新
                            if (channelFlag.equals("01")) {
                                // This overwrites the updateUrl field, so later taps keep the Play
                                // Store address.
                                updateUrl = "https://play.google.com/store/apps/details?id=" + DeviceUtil.getPackageName();
                            }
                            //跳转到GP更新或第三方下载页面
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(updateUrl));
                            dialogActivity.startActivity(it);
                        } else {
                            ToastUtil.toast(getString("aw_phone_no_browser"));
                        }
                    } catch (Exception e) {
                        ToastUtil.toast(getString("aw_open_browser_fail"));
                    }
                })
                .addClick(getId(dialogActivity, "tv_cancel"), this::onCancel)
                .addClick(getId(dialogActivity, "iv_hint_msg"), (v) -> {
                    SPUtils.saveEventData("app_update_click_show_msg");
                    new HintMessageDialog().show();
                })
                .addClick(getId(dialogActivity, "tv_start_consult"), (v) -> {
                    //开始客服咨询
                    SPUtils.saveEventData("app_update_click_start_consult");
                    if (Constants.IS_SHOW_SERVICE_DIALOG)new ContactServiceDialog().show(dialogActivity);
                })
                .build();
        dialog.show();
        //屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // The listener fires on every dismissal, including cancel, so the login flow goes on after
        // the prompt.
        dialog.setOnDismissListener(dialogInterface -> LoginFlow.next());

        TextView tv_title = dialog.findViewById(getId(dialogActivity, "tv_title"));
        tv_title.setText(getString("aw_find_new_version") + "：v" + versionName);

        //新版本说明
        EditText tv_msg = dialog.findViewById(getId(dialogActivity, "tv_msg"));
        tv_msg.setText(data.update_info);
        //非强制更新显示取消按钮
        TextView tv_cancel = dialog.findViewById(getId(dialogActivity, "tv_cancel"));
        // update_type 2 hides cancel; with Back also blocked, the dialog then has no close control
        // of its own.
        tv_cancel.setVisibility(data.update_type == 2 ? View.GONE : View.VISIBLE);

        LinearLayout lyService= dialog.findViewById(getId(dialogActivity, "layout_service"));
        lyService.setVisibility(serviceEnabled?View.VISIBLE:View.GONE);
    }
}
