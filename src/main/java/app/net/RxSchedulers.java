/*
 * Supplies the schedulers every server call uses: network work runs on the networkIO executor from
 * AppExecutors, and results arrive on the main looper.
 */
package app.net;

import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.MainLooper;

import app.callback.ReportResult;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    private static final Scheduler IO = Schedulers.from(AppExecutors.getInstance().networkIO());
    /**
     * Each task is posted to MainLooper, so observers run on the main thread in the order they
     * were posted.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> MainLooper.getInstance().post(command));

    public static Scheduler io() {
        return IO;
    }

    /** The main looper. */
    public static Scheduler main() {
        return MAIN;
    }

    /** Subscribes on io and observes on main. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(io()).observeOn(main());
    }

    /** A result whose code is not a success becomes a ReportError. */
    public static <T extends ReportResult> ObservableTransformer<T, T> handleResult() {
        return upstream -> upstream.map(result -> {
            // Throwing inside map ends the stream with onError. A ReportCallback then receives the
            // ReportError through onError(Throwable), which passes it on unchanged.
            if (result.code != ReportResult.SUCCESS) throw new ReportError(result.msg);
            return result;
        });
    }
}
