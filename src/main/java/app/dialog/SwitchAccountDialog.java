/*
 * Confirms an account switch. Confirm calls SdkRequest.logout(1) and closes the dialog; cancel
 * just closes it. Taps on the logo or the log text feed countDebugTap, which flips LogTool.isDebug
 * after five taps within three seconds of the first. show posts creation to the main looper with a
 * new instance each time.
 */
package app.dialog;

import static com.zalnovio.sdk.Constants.LOGO_RES;
import static com.zalnovio.sdk.util.ResourceUtil.getDrawableId;
import static com.zalnovio.sdk.util.ResourceUtil.getId;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;

import app.api.SdkRequest;
import app.base.Dialog;

/**
 * @名称 切换账号弹窗
 */
public class SwitchAccountDialog {

    /**
     * 连续点击 logo 开关日志
     */
    public int tapCount = 0;
    /**
     * Time of the first tap in the current window; 0 means no window is open.
     */
    public long lastTapTime = 0L;

    /* 声明全局变量 */
    public final Activity activity = AwInSDK.mActivity;
    /**
     * activity is read from AwInSDK.mActivity when the instance is created inside the runnable
     * posted by show.
     */
    public Dialog dialog;

    public static void show() {
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog();
        //布局参数
        dialog = new Dialog.Builder(activity, "aw_dialog_switch_account",SwitchAccountDialog.class.getName())
                .width(320)
                .addClick(getId(activity, "tv_cancel"), view -> dismissDialog())
                .addClick(getId(activity, "tv_confirm"), view -> {
                    // Logout is requested before the dialog is dismissed.
                    SdkRequest.logout(1);
                    dismissDialog();
                })
                .addClick(getId(activity, "switch_iv_logo"), view -> countDebugTap())
                .addClick(getId(activity, "switch_tv_log"), view -> countDebugTap())
                .build();
        dialog.show();

        ImageView iv_logo = dialog.findViewById(getId(activity, "switch_iv_logo"));
        if (Kits.Empty.check(LOGO_RES)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, getDrawableId(activity, LOGO_RES)));
        }
    }

    public final void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 统计连续点击次数（3s），满5次切换日志开关
     */
    public final void countDebugTap() {
        long now = System.currentTimeMillis();
        // The window is anchored at the first tap, not the latest one. Taps at 0, 1, 2, 2.5 and
        // 2.9 seconds flip the flag. A tap at 3.5 seconds after a first tap at 0 opens a new
        // window with a count of 1.
        if (lastTapTime != 0 && now - lastTapTime <= 3000) {
            tapCount++;
        } else {
            lastTapTime = now;
            tapCount = 1;
        }

        // After the flip, the count and time are reset so that five more taps flip the flag back.
        if (tapCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            String state = LogTool.isDebug ? "打开日志" : "关闭日志";
            Log.d(LogTool.TAG_PUBLIC, state);
            tapCount = 0;
            lastTapTime = 0L;
        }
    }

}
