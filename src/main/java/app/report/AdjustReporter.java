/*
 * Posts the install attribution data to the server once and only logs the outcome.
 */
package app.report;

import com.zalnovio.sdk.bean.AdjustData;
import com.zalnovio.sdk.util.LogTool;

import app.api.AliasApi;
import app.callback.ReportCallback;
import app.callback.ReportResult;
import app.net.ReportError;
import app.net.RxSchedulers;

/** Sends the install attribution to the server. */
public class AdjustReporter {
    public static void report(AdjustData data) {
        AliasApi.getApi().attribution(data)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<ReportResult>() {
                    @Override
                    public void onSuccess(ReportResult result) {
                        LogTool.d("attribution reported");
                    }

                    // Overrides the default, so a failure neither toasts nor closes the spinner.
                    // The attribution is not queued or retried here.
                    @Override
                    public void onError(ReportError error) {
                        LogTool.e("attribution not reported: " + error.msg);
                    }
                });
    }
}
