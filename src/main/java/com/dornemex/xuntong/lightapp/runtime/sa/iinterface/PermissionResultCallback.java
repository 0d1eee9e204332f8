/*
 * Receives the outcome of a permission request, split into a granted array and a rejected array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public  interface PermissionResultCallback{
    void onPermissionResult(String[] grantedList, String[] rejectList);
}
