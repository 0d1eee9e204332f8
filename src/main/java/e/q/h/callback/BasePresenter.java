/*
 * Base result callback: whether the result is an error or a success, it only tells the held
 * listener holder to finish its listener.
 */
package e.q.h.callback;

/**
 * @desc : 基类 Presenter
 */
public abstract class BasePresenter implements ResultCallback {

    private ListenerHolder holder;

    public BasePresenter(ListenerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Object error) {
        holder.notifyFinish();
    }

    @Override
    public <T> void onSuccess(T data) {
        holder.notifyFinish();
    }

}
