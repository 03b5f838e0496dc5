/*
 * Logs the outcome of a Firebase token request: a warning with the exception on failure, or the
 * token on success. Nothing else is done with the token.
 */
package app.pay;

import com.zalnovio.sdk.util.LogTool;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FirebaseTokenListener implements OnCompleteListener<String> {

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            LogTool.w("Firebase获取token失败 :" + task.getException());
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();

        LogTool.d("Firebase获取到token ：" + token);
    }

}
