/*
 * Holds the outcome of one call: ResultObserver sets exactly one of response and error and leaves
 * the other null.
 */
package app.rx.adapter;

import retrofit2.Response;

import javax.annotation.Nullable;

public final class Result<T> {
  public Result(@Nullable Response<T> response, @Nullable Throwable error) {
    this.response = response;
    this.error = error;
  }

  @Nullable private final Response<T> response;
  @Nullable private final Throwable error;

  @Nullable public Response<T> response() {
    return response;
  }

  @Nullable public Throwable error() {
    return error;
  }
}
