/*
 * Passes the "AliveIMHandler" name and the values 80 and 60 to a_2 but does no discovery of its
 * own: a() and e() are empty, and c() only calls e(). d() releases through super.d() and then
 * clears the stored listener.
 */
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.common.utils.e;

public class IMBrowserAdapter extends a_2 {
    private Context context;
    private com.hpplay.sdk.source.browse.c.a_2 browserListener;

    public IMBrowserAdapter(Context context) {
        super(context, "AliveIMHandler", 80, 60);
        this.context = context;
    }


    @Override
    public void a() {

    }

    @Override
    public void c() {
        e();
    }

    @Override
    public void e() {

    }

    @Override
    public void a(com.hpplay.sdk.source.browse.c.a_2 listener) {
        super.a(listener);
        this.browserListener = listener;
    }

    @Override
    public void d() {
        e.A("IMBrowserAdapter", "release");
        super.d();

        if (null != browserListener) {
            browserListener = null;
        }

    }
}
