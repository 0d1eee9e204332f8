package us.zoom.androidlib.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the video-meeting SDK's bottom sheet base: a material bottom sheet whose content view
 * the subclass gives in onGetContentView.
 */
public abstract class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {

    /** Dismisses the sheet shown under the tag; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return false;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof ZMBaseBottomSheetFragment) {
            ((ZMBaseBottomSheetFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onGetContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onGetContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle);
}
