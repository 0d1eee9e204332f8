// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), which no registry here serves:
// what a header may ask of the layout that holds it.
package com.scwang.smartrefresh.layout.api;

import android.animation.ValueAnimator;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);

    ValueAnimator animSpinner(int endSpinner);

    /** Fills the area above the content, as far as it is pulled, with this colour. */
    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);
}
