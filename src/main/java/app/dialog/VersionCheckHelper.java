/*
 * Giving up the version check continues the login through LoginFlow.next.
 */
package app.dialog;

/** The version check given up: the login goes on. */
public class VersionCheckHelper {
    public static void cancel() {
        LoginFlow.next();
    }
}
