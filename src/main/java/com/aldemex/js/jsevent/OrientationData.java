/*
 * Input for OrientationChangeHandler, which treats orientation 2 as landscape.
 */
package com.aldemex.js.jsevent;

import com.galvonex.request.IProguardKeeper;

public class OrientationData implements IProguardKeeper{
    /**
     * 页面方向
     */
    public int orientation;
}
