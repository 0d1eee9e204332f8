/*
 * A pull-to-refresh layout that installs a PtrV9TopLoadingHeader as its header in every
 * constructor. The header is set as the header view and also registered as a UI handler, so it
 * receives the layout's pull, refresh and completion callbacks. getHeader exposes it so callers
 * can change its text or state directly.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新
 * 刷新头部
 * <p/>
 *
 */
public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout {

    private PtrV9TopLoadingHeader header;

    public PtrV9TopLoadingFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    /**
     * 初始化header
     */
    private void initHeader() {
        header = new PtrV9TopLoadingHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PtrV9TopLoadingHeader getHeader(){
        return header;
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }
}
