package app.rx.adapter;

import f1.m_2;

import java.util.Objects;

import o0.f_2;
import o0.h_2;

/**
 * Turns both responses and errors into Result items, so an upstream error reaches downstream as an
 * item followed by completion.
 */
public final class ResultObservable<T> extends f_2<Result<T>> {
  public final f_2<m_2<T>> upstream;

  public ResultObservable(f_2<m_2<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void b(h_2<? super Result<T>> observer) {
    upstream.a(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements h_2<m_2<R>> {
    public final h_2<? super Result<R>> downstream;

    public ResultObserver(h_2<? super Result<R>> observer) {
      this.downstream = observer;
    }

    @Override public void a(q0.b_2 disposable) {
      downstream.a(disposable);
    }

    @Override public void a(m_2<R> response) {
      Objects.requireNonNull(response, "response == null");
      downstream.a(new Result<R>(response, null));
    }

    @Override public void a(Throwable throwable) {
      try {
        if (throwable == null) {
          throw new NullPointerException("error == null");
        }
        downstream.a(new Result<R>(null, throwable));
      } catch (Throwable t) {
        try {
          downstream.a(t);
        } catch (Throwable inner) {
          l0.a_2.b(inner);
          l0.a_2.a(new r0.a_2(t, inner));
        }
        return;
      }
      downstream.a();
    }

    @Override public void a() {
      downstream.a();
    }
  }
}
