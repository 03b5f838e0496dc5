/*
 * The shared response body that ReportCallback checks before calling onSuccess.
 */
package app.callback;

/**
 * What every SDK server call answers: a code (SUCCESS or not) and a message.
 */
public class ReportResult {
    public static final int SUCCESS = 200;

    public int code;
    public String msg;
}
