// Stand-in for the gallery's ScaleViewPager (com.github.chrisbanes.photoview), which no registry here
// serves: the drag-to-close pager that the page adapters tell which picture is shown.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleViewPager extends BaseAnimCloseViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
