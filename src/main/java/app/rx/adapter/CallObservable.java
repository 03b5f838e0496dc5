package app.rx.adapter;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class CallObservable<T> extends Observable<Response<T>> {
  public final retrofit2.Call<T> call;

  public CallObservable(retrofit2.Call<T> call) {
    this.call = call;
  }

  @Override public void subscribeActual(Observer<? super Response<T>> observer) {
    // Each subscription runs the call returned by clone(), and the disposable cancels that same call.
    retrofit2.Call<T> call = this.call.clone();
    CallDisposable disposable = new CallDisposable(call);
    // Handed over before execute() runs, so downstream can cancel while the call is in progress.
    observer.onSubscribe(disposable);

    boolean terminated = false;
    try {
      Response<T> response = call.execute();
      if (!call.isCanceled()) {
        observer.onNext(response);
      }
      if (!call.isCanceled()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      app.reactive.ReactiveUtils.rethrowIfFatal(t);
      // A throw from the completion callback must not become a second terminal signal, so it goes
      // to ReactiveUtils.onError.
      if (terminated) {
        app.reactive.ReactiveUtils.onError(t);
      } else if (!call.isCanceled()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          app.reactive.ReactiveUtils.rethrowIfFatal(inner);
          app.reactive.ReactiveUtils.onError(new io.reactivex.exceptions.CompositeException(t, inner));
        }
      }
    }
  }

  public static final class CallDisposable implements io.reactivex.disposables.Disposable {
    public final retrofit2.Call<?> call;

    public CallDisposable(retrofit2.Call<?> call) {
      this.call = call;
    }

    @Override public void dispose() {
      call.cancel();
    }

    @Override public boolean isDisposed() {
      return call.isCanceled();
    }
  }
}
