/*
 * Callback contract for a screen that receives country and region code lists, delivered separately
 * as hot entries and as the full list.
 */
package com.galvonex.account.login.presenter;

import com.melvenix.android.base.Startable;
import com.melvenix.android.base.ValueCallback2;
import com.dornemex.eas.eclite.model.CountryCodeBean;

import java.util.List;

public interface CountryCodeView extends ValueCallback2<Startable> {
    /**
     * 热门国家|地区回调
     */
    void onHotCountryCodes(List<CountryCodeBean>list);

    /**
     * 国家|地区回调
     */
    void onCountryCodes(List<CountryCodeBean>list);

}
