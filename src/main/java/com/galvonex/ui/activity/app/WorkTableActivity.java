package com.galvonex.ui.activity.app;

import android.os.Bundle;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The workbench (cloudhub://workTable) as a screen of its own: it holds a WorkBenchFragment.
 */
public class WorkTableActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WorkBenchFragment())
                    .commit();
        }
    }
}
