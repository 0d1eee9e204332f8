/*
 * Declares no methods, so implementing it adds no obligations.
 */
package app.contact.callback;

public interface MarkerCallback {
}
