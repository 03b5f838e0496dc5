/*
 * Turns RxJava's Observer callbacks into a success and failure pair for one AliasApi call.
 */
package app.callback;

import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.net.ReportError;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one server call: a success goes to onSuccess; a failed request, or a result whose code
 * is not a success, goes to onError(ReportError), which by default closes the spinner and toasts.
 */
public abstract class ReportCallback<T extends ReportResult> implements Observer<T> {

    public abstract void onSuccess(T result);

    /**
     * An override that skips super leaves the spinner open unless it closes the spinner itself.
     */
    public void onError(ReportError error) {
        ProgressDialogUtil.getInstance().close();
        ToastUtil.toast(error.msg);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        // A delivered response with a code other than 200 counts as an error carrying the server's
        // msg, so onSuccess only ever sees successful results.
        if (result.code != ReportResult.SUCCESS) {
            onError(new ReportError(result.msg));
            return;
        }
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // A ReportError passes through unchanged. Any other Throwable is wrapped, and
        // String.valueOf turns a null message into the text null, so error.msg is never null here.
        onError(e instanceof ReportError ? (ReportError) e : new ReportError(String.valueOf(e.getMessage())));
    }

    @Override
    public void onComplete() {
    }
}
