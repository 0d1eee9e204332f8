/*
 * Single-method callback to which a DefHomeMainTitleBarWrapper is passed for the implementer to
 * act on.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

public  interface HomeTitleBarCallback{
    void apply(DefHomeMainTitleBarWrapper titleBar);
}
