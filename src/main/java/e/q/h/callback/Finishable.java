package e.q.h.callback;

/**
 * @desc : 结束
 */
public interface Finishable<T> {

    /**
     * Called once the owner's work is over, to close it down.
     */
    void finish();

}
