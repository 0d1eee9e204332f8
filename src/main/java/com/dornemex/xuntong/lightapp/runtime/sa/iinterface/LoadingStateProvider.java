/*
 * Lets callers poll a boolean loading flag from an implementer without knowing its concrete type.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

//获取加载状态
public  interface LoadingStateProvider{
    boolean isLoading();
}
