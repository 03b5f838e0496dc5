package app.rx.adapter;

import f1.m_2;

import javax.annotation.Nullable;

public final class Result<T> {
  /**
   * ResultObserver always passes exactly one of response or error as non-null.
   */
  public Result(@Nullable m_2<T> response, @Nullable Throwable error) {
  }
}
