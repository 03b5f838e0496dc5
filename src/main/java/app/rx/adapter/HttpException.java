package app.rx.adapter;

import retrofit2.Response;

/** Thrown for an HTTP response that was not successful. */
@Deprecated
public final class HttpException extends RuntimeException {
  /**
   * The message takes the form "HTTP 404 Not Found", built from the response code and message.
   */
  public HttpException(Response<?> response) {
    super("HTTP " + response.code() + " " + response.message());
  }
}
