package app.net;

/**
 * A failed request, or a result whose code is not a success.
 */
public class ReportError extends RuntimeException {
    public final int code;
    public final String msg;

    public ReportError(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
