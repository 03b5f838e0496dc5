package app.rx.adapter;

import f1.m_2;

/** Thrown for an HTTP response that was not successful. */
@Deprecated
public final class HttpException extends RuntimeException {
  /**
   * The message takes the form "HTTP 404 Not Found", built from the response code and message.
   */
  public HttpException(m_2<?> response) {
    super("HTTP " + response.a.code() + " " + response.a.message());
    response.a.code();
    response.a.message();
  }
}
