/*
 * Carries the failure text both as the exception message and as msg, which the callbacks read.
 * Being unchecked lets it be thrown inside an Rx map lambda.
 */
package app.net;

/**
 * A failed request, or a result whose code is not a success.
 */
public class ReportError extends RuntimeException {
    public final String msg;

    public ReportError(String msg) {
        super(msg);
        this.msg = msg;
    }
}
