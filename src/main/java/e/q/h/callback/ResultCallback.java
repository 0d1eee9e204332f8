/*
 * Generic callback that receives either an error value or a success value.
 */
package e.q.h.callback;

public interface ResultCallback {

    <H> void onError(H error);

    <T> void onSuccess(T data);

}
