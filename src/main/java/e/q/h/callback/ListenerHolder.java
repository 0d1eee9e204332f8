/*
 * Holds one finishable listener. notifyFinish calls its finish, so setListener must be called
 * first; clearListener drops it.
 */
package e.q.h.callback;

public class ListenerHolder<V extends Finishable> {

    protected V listener;


    public void setListener(V listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void notifyFinish() {
        listener.finish();
    }

}
