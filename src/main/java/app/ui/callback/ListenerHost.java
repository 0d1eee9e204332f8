/*
 * Lets a host report whether it is dismissed and notify a listener when it finishes.
 */
package app.ui.callback;

public interface ListenerHost {

    boolean isDismissed();

    void setOnFinishListener(OnFinishListener listener);

    interface OnFinishListener {
        void onFinish();
    }
}
