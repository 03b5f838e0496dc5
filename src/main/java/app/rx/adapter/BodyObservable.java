/*
 * Turns a stream of Retrofit responses into a stream of response bodies. A successful response
 * passes its body on. A failed response becomes an HttpException sent as onError, and the
 * terminated flag then stops the upstream's later completion from reaching downstream a second
 * time. RxCallAdapter uses it when isBody is set.
 */
package app.rx.adapter;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class BodyObservable<T> extends Observable<T> {
  public final Observable<Response<T>> upstream;

  public BodyObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void subscribeActual(Observer<? super T> observer) {
    upstream.subscribe(new BodyObserver<>(observer));
  }

  public static class BodyObserver<R> implements Observer<Response<R>> {
    public final Observer<? super R> downstream;
    public boolean terminated;

    public BodyObserver(Observer<? super R> observer) {
      this.downstream = observer;
    }

    @Override public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(Response<R> response) {
      if (response.isSuccessful()) {
        downstream.onNext(response.body());
      } else {
        // Set before onError, because the upstream still sends onComplete after this item.
        terminated = true;
        Throwable t = new HttpException(response);
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          // If downstream's onError itself throws, fatal errors are rethrown and the others go to
          // the global handler together with the original failure.
          app.reactive.ReactiveUtils.rethrowIfFatal(inner);
          app.reactive.ReactiveUtils.onError(new io.reactivex.exceptions.CompositeException(t, inner));
        }
      }
    }

    @Override public void onComplete() {
      if (!terminated) {
        downstream.onComplete();
      }
    }

    @Override public void onError(Throwable throwable) {
      if (!terminated) {
        downstream.onError(throwable);
      } else {
        // Once a response has been turned into an error, no further error is expected.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        broken.initCause(throwable);
        app.reactive.ReactiveUtils.onError(broken);
      }
    }
  }
}
