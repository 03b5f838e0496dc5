package app.rx.adapter;

import f1.m_2;

import o0.f_2;
import o0.h_2;

/**
 * Passes on only the body of successful responses. A non-successful response becomes an
 * HttpException error.
 */
public final class BodyObservable<T> extends f_2<T> {
  public final f_2<m_2<T>> upstream;

  public BodyObservable(f_2<m_2<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void b(h_2<? super T> observer) {
    upstream.a(new BodyObserver<>(observer));
  }

  public static class BodyObserver<R> implements h_2<m_2<R>> {
    public final h_2<? super R> downstream;
    public boolean terminated;

    public BodyObserver(h_2<? super R> observer) {
      this.downstream = observer;
    }

    @Override public void a(q0.b_2 disposable) {
      downstream.a(disposable);
    }

    @Override public void a(m_2<R> response) {
      if (response.a.isSuccessful()) {
        downstream.a(response.b);
      } else {
        // Set before the error goes out, so a later completion is swallowed and a later error is
        // treated as unexpected.
        terminated = true;
        Throwable t = new HttpException(response);
        try {
          downstream.a(t);
        } catch (Throwable inner) {
          l0.a_2.b(inner);
          l0.a_2.a(new r0.a_2(t, inner));
        }
      }
    }

    @Override public void a() {
      if (!terminated) {
        downstream.a();
      }
    }

    @Override public void a(Throwable throwable) {
      if (!terminated) {
        downstream.a(throwable);
      } else {
        // Once a response has been turned into an error, no further error is expected.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        broken.initCause(throwable);
        l0.a_2.a(broken);
      }
    }
  }
}
