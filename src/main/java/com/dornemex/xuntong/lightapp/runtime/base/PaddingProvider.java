/*
 * Exposes a single top padding value for a caller to lay out against.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

public interface PaddingProvider {

    int getPaddingTop();
}
