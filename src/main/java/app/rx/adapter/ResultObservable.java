/*
 * Turns a stream of responses into a stream of Result values that always ends normally. Each
 * response becomes a Result holding it. An upstream error becomes a Result holding the error,
 * followed by completion, so subscribers see failures as items rather than as errors.
 */
package app.rx.adapter;

import retrofit2.Response;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class ResultObservable<T> extends Observable<Result<T>> {
  public final Observable<Response<T>> upstream;

  public ResultObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void subscribeActual(Observer<? super Result<T>> observer) {
    upstream.subscribe(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements Observer<Response<R>> {
    public final Observer<? super Result<R>> downstream;

    public ResultObserver(Observer<? super Result<R>> observer) {
      this.downstream = observer;
    }

    @Override public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(Response<R> response) {
      Objects.requireNonNull(response, "response == null");
      downstream.onNext(new Result<R>(response, null));
    }

    @Override public void onError(Throwable throwable) {
      try {
        if (throwable == null) {
          throw new NullPointerException("error == null");
        }
        // Completion follows this item below, because the upstream has already terminated with the
        // error.
        downstream.onNext(new Result<R>(null, throwable));
      } catch (Throwable t) {
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          app.reactive.ReactiveUtils.rethrowIfFatal(inner);
          app.reactive.ReactiveUtils.onError(new io.reactivex.exceptions.CompositeException(t, inner));
        }
        return;
      }
      downstream.onComplete();
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }
  }
}
