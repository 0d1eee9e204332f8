/*
 * Holds one integer status code, zero until a caller sets it.
 */
package app.medal;

public class ResponseStatus {
    public int status;
}
