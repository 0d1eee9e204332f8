package us.zoom.androidlib.app;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

/**
 * The meeting SDK's base dialog fragment: a plain DialogFragment here, with the queue of actions
 * that wait until it is resumed.
 */
public class ZMDialogFragment extends DialogFragment implements IUIElement {
    private final EventTaskManager eventTaskManager = new EventTaskManager();

    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        eventTaskManager.runPending(this);
    }

    /** Closes the fragment: the dialog when shown as one, else the screen that holds it. */
    public void finishFragment(boolean animated) {
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
