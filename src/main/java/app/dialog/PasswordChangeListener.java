/*
 * A single callback, passing no data, for when a password has changed.
 */
package app.dialog;

public interface PasswordChangeListener {
    void onPasswordChanged();
}
