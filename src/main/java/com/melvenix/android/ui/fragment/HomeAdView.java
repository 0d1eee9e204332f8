/*
 * Callbacks for a home ad screen: it receives the list of ads to show, changes to the loading
 * footer state, and the selected or changed ad page by position. It also extends ValueCallback2
 * with Startable as the type argument.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.base.Startable;
import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

interface HomeAdView extends ValueCallback2<Startable> {
    /**
     * 广告信息
     *
     * @param adList
     */
    void showAds(List<CommonAd> adList);

    /**
     * 设置footer状态
     *
     * @param newState 当前的状态
     */
    void setFooterState(LoadingFooter.State newState);

    void onAdPageSelected(int position);

    void onAdPageChanged(int position);
}
