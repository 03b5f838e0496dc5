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
  public final boolean isSingle;
  public final boolean isCompletable;
  public final boolean isFlowable;
  public final boolean isMaybe;

  public RxCallAdapter(Type responseType, @Nullable Scheduler retrofit, boolean isAsync, boolean isResult,
                boolean isBody, boolean isSingle, boolean isCompletable, boolean isFlowable, boolean isMaybe) {
    this.responseType = responseType;
    this.scheduler = retrofit;
    this.isAsync = isAsync;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isSingle = isSingle;
    this.isCompletable = isCompletable;
    this.isFlowable = isFlowable;
    this.isMaybe = isMaybe;
  }

  @Override public Type responseType() {
    return responseType;
  }

  @Override public Object adapt(retrofit2.Call<R> call) {
    Observable<Response<R>> responseObservable = new CallObservable<>(call);
    // An async adapter runs the call off the subscribing thread.
    if (isAsync) responseObservable = responseObservable.subscribeOn(Schedulers.io());

    Observable<?> observable;
    // isResult wins over isBody. With neither set, whole responses are emitted.
    if (isResult) {
      observable = new ResultObservable<>(responseObservable);
    } else if (isBody) {
      observable = new BodyObservable<>(responseObservable);
    } else {
      observable = responseObservable;
    }
    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    // Only the first set flag among isSingle, isCompletable, isFlowable and isMaybe applies. With
    // none set, the observable itself is returned.
    if (isSingle) {
      io.reactivex.internal.operators.flowable.FlowableFromObservable upstream = new io.reactivex.internal.operators.flowable.FlowableFromObservable<>(observable);
      return new io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest<>(upstream);
    }
    if (isCompletable) {
      return new io.reactivex.internal.operators.observable.ObservableSingleSingle<>(observable, null);
    }
    if (isFlowable) {
      return new io.reactivex.internal.operators.observable.ObservableSingleMaybe<>(observable);
    }
    if (isMaybe) {
      return new io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable<>(observable);
    }
    return observable;
  }
}
