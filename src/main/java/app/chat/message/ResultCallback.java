/*
 * Generic single-method callback that delivers one result of type T.
 */
package app.chat.message;

public interface ResultCallback<T> {
    public void onResult(T result);
}
