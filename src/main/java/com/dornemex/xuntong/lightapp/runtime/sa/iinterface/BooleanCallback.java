/*
 * Single-method callback to which one boolean value is handed when toggled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

//状态切换接口
public  interface BooleanCallback{
    void onToggle(boolean v);
}
