package app.rx.adapter;

import f1.m_2;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import o0.f_2;
import o0.i_2;

public final class RxCallAdapter<R> implements f1.c_2<R, Object> {
  public final Type responseType;
  public final boolean isResult;
  public final boolean isBody;
  public final boolean isSingle;
  public final boolean isCompletable;
  public final boolean isFlowable;
  public final boolean isMaybe;

  public RxCallAdapter(Type responseType, @Nullable i_2 retrofit, boolean isAsync, boolean isResult,
                boolean isBody, boolean isSingle, boolean isCompletable, boolean isFlowable, boolean isMaybe) {
    this.responseType = responseType;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isSingle = isSingle;
    this.isCompletable = isCompletable;
    this.isFlowable = isFlowable;
    this.isMaybe = isMaybe;
  }

  @Override public Type a() {
    return responseType;
  }

  @Override public Object a(f1.b_2<R> call) {
    f_2<m_2<R>> responseObservable = new CallObservable<>(call);

    f_2<?> observable;
    // isResult wins over isBody. With neither set, whole responses are emitted.
    if (isResult) {
      observable = new ResultObservable<>(responseObservable);
    } else if (isBody) {
      observable = new BodyObservable<>(responseObservable);
    } else {
      observable = responseObservable;
    }

    // Only the first set flag among isSingle, isCompletable, isFlowable and isMaybe applies. With
    // none set, the observable itself is returned.
    if (isSingle) {
      w0.e_2 upstream = new w0.e_2<>(observable);
      return new w0.i_2<>(upstream);
    }
    if (isCompletable) {
      return new x0.c_2<>(observable, null);
    }
    if (isFlowable) {
      return new x0.b_2<>(observable);
    }
    if (isMaybe) {
      return new x0.a_2<>(observable);
    }
    return observable;
  }
}
