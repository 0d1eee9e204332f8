package us.zoom.androidlib.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

/**
 * The meeting SDK's base screen: a plain FragmentActivity here that knows which of its screens is
 * in front, tells the global listeners when one comes to the front or the app goes to the
 * background, and runs the actions queued for it once it is resumed.
 */
public class ZMActivity extends FragmentActivity implements IUIElement {

    private static final List<GlobalActivityListener> globalListeners = new CopyOnWriteArrayList<GlobalActivityListener>();
    private static ZMActivity frontActivity;

    private final EventTaskManager eventTaskManager = new EventTaskManager();
    private boolean active;

    public static void addGlobalActivityListener(GlobalActivityListener listener) {
        if (listener != null && !globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    public static ZMActivity getFrontActivity() {
        return frontActivity;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        frontActivity = this;
        for (GlobalActivityListener listener : globalListeners) {
            listener.onActivityMoveToFront(this);
        }
        eventTaskManager.runPending(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (frontActivity == this && !isChangingConfigurations()) {
            frontActivity = null;
            for (GlobalActivityListener listener : globalListeners) {
                listener.onUIMoveToBackground();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        for (GlobalActivityListener listener : globalListeners) {
            listener.onUserActivityOnUI();
        }
    }

    public interface GlobalActivityListener {
        void onActivityMoveToFront(ZMActivity activity);

        void onUIMoveToBackground();

        void onUserActivityOnUI();
    }
}
