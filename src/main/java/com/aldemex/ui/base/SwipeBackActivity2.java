/*
 * Swipe-back activity that switches fragments by hiding and showing them instead of replacing
 * them. It also keeps a connectivity broadcast receiver registered for its whole lifetime,
 * registering it in onCreate and unregistering it in onDestroy.
 */
package com.aldemex.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class SwipeBackActivity2 extends SwipeBackActivity {

    {
        // created but never kept
        new AtomicBoolean(true);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Does nothing while the activity is finishing or when the target is already the current
     * fragment. Otherwise it hides an added source, then shows the target if it is already added
     * or adds it under the tag. Hiding keeps fragment state alive. commitAllowingStateLoss permits
     * the commit after state has been saved, at the cost that this change may be lost on restore.
     */
    @Override
    public void switchFragment(int container, Fragment from, Fragment to, String tag) {
        if (isFinishing()) {
            return;
        }
        if (from == to) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (from != null && from.isAdded()) {
            ft.hide(from);
        }
        if (to != null) {
            if (to.isAdded()) {
                ft.show(to);
            } else {
                ft.add(container, to, tag);
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public Fragment findFragmentByTag2(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
}
