package us.zoom.androidlib.app;

import androidx.fragment.app.DialogFragment;

/**
 * The meeting SDK's base dialog fragment: a plain DialogFragment here.
 */
public class ZMDialogFragment extends DialogFragment {
}
