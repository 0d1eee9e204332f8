/*
 * Generic callback that receives a typed success result or an event of any type.
 */
package com.aldemex.ui.base;

public interface Callback2<T> {
    void onSuccess(T result);
     <H> void handleEvent(H event);
}
