package app.rx.adapter;

import f1.m_2;

import o0.f_2;
import o0.h_2;

public final class CallObservable<T> extends f_2<m_2<T>> {
  public final f1.b_2<T> call;

  public CallObservable(f1.b_2<T> call) {
    this.call = call;
  }

  @Override public void b(h_2<? super m_2<T>> observer) {
    // Each subscription runs the call returned by b_4, and the disposable cancels that same call.
    f1.b_2<T> call = this.call.b_4();
    CallDisposable disposable = new CallDisposable(call);
    // Handed over before c() runs, so downstream can cancel while the call is in progress.
    observer.a(disposable);

    boolean terminated = false;
    try {
      m_2<T> response = call.c();
      if (!call.d()) {
        observer.a(response);
      }
      if (!call.d()) {
        terminated = true;
        observer.a();
      }
    } catch (Throwable t) {
      l0.a_2.b(t);
      // A throw from the completion callback must not become a second terminal signal, so it goes
      // to l0.a_2.a.
      if (terminated) {
        l0.a_2.a(t);
      } else if (!call.d()) {
        try {
          observer.a(t);
        } catch (Throwable inner) {
          l0.a_2.b(inner);
          l0.a_2.a(new r0.a_2(t, inner));
        }
      }
    }
  }

  public static final class CallDisposable implements q0.b_2 {
    public final f1.b_2<?> call;

    public CallDisposable(f1.b_2<?> call) {
      this.call = call;
    }

    @Override public void c() {
      call.cancel();
    }
  }
}
