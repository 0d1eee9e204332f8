package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the app's screens and tabs. It tells the fragment when it is attached to its
 * activity (bindActivity), when that activity and the fragment's view are created
 * (onActivityAttached), when it is shown in it (first resume, or unhidden by a tab switch), and
 * when its tab is chosen again while showing; each hook does nothing here.
 */
public class KDBaseFragment extends Fragment {

    /** The host activity and context, set when the fragment is attached; subclasses read them. */
    public Activity mActivity;
    public Activity activity;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            mActivity = activity = (Activity) context;
            bindActivity((Activity) context);
        }
    }

    /** The activity is created and this fragment's view exists: onActivityAttached can use both. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityAttached(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getActivity() != null) {
            dispatchShown(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getActivity() != null) {
            dispatchShown(getActivity());
        }
    }

    private void dispatchShown(Activity activity) {
        onShowInParentActivity(activity);
        onActivityShown(activity);
        onLoadData(activity);
    }

    /** Returns true when the fragment took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityAttached(Activity activity) {
    }

    public void bindActivity(Activity activity) {
    }

    public void onShowInParentActivity(Activity activity) {
    }

    public void onActivityShown(Activity activity) {
    }

    public void onLoadData(Activity activity) {
    }

    /** The tab was chosen again while showing: scroll to the top and reload. */
    public void onShowRepeat(Activity activity) {
        scrollToTopAndRefresh(activity);
    }

    public void scrollToTopAndRefresh(Activity activity) {
    }

    public void refresh(Activity activity) {
        onShowRepeat(activity);
    }

    /** Home tabs show or hide the mark on their title (birthday greeting); others ignore it. */
    public void setHomeMainTitleVisible(boolean visible) {
    }
}
