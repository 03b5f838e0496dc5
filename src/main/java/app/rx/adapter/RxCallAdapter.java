/*
 * Adapts a Retrofit call into the reactive type the service method declares. adapt always starts
 * from a CallObservable, can move it to the io scheduler, and wraps it as Result items, as bodies,
 * or leaves it as raw responses. It then applies the optional scheduler and converts the stream to
 * a Flowable, Single, Maybe or Completable as the flags say. The flags are fixed when the adapter
 * is built, so each call is adapted the same way.
 */
package app.rx.adapter;

import retrofit2.Response;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class RxCallAdapter<R> implements retrofit2.CallAdapter<R, Object> {
  public final Type responseType;
  @Nullable public final Scheduler scheduler;
  public final boolean isAsync;
  public final boolean isResult;
  public final boolean isBody;
  public final boolean isFlowable;
  public final boolean isSingle;
  public final boolean isMaybe;
  public final boolean isCompletable;

  public RxCallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult,
                boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isFlowable = isFlowable;
    this.isSingle = isSingle;
    this.isMaybe = isMaybe;
    this.isCompletable = isCompletable;
  }

  @Override public Type responseType() {
    return responseType;
  }

  @Override public Object adapt(retrofit2.Call<R> call) {
    Observable<Response<R>> responseObservable = new CallObservable<>(call);
    // An async adapter runs the call off the subscribing thread.
    if (isAsync) responseObservable = responseObservable.subscribeOn(Schedulers.io());

    Observable<?> observable;
    // isResult is checked before isBody, so when both are set the Result form is used.
    if (isResult) {
      observable = new ResultObservable<>(responseObservable);
    } else if (isBody) {
      observable = new BodyObservable<>(responseObservable);
    } else {
      observable = responseObservable;
    }
    // When isAsync is also set, the io subscribeOn sits closer to the source, so the call itself
    // still runs on io.
    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    // Only the first set flag among isFlowable, isSingle, isMaybe and isCompletable applies. With
    // none set, the observable itself is returned.
    if (isFlowable) {
      // Buffers only the newest item when the subscriber has no outstanding demand.
      return new io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest<>(
          new io.reactivex.internal.operators.flowable.FlowableFromObservable<>(observable));
    }
    if (isSingle) {
      // With a null default, an empty stream ends with NoSuchElementException and more than one
      // item ends with IllegalArgumentException.
      return new io.reactivex.internal.operators.observable.ObservableSingleSingle<>(observable, null);
    }
    if (isMaybe) {
      // Completes empty when no item arrives.
      return new io.reactivex.internal.operators.observable.ObservableSingleMaybe<>(observable);
    }
    if (isCompletable) {
      // Drops every item and passes on only completion or the error.
      return new io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable<>(observable);
    }
    return observable;
  }
}
