/*
 * Single method through which an implementer returns the array of permission strings to request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

//权限提供接口
public  interface PermissionProvider{
    String[] requestPermission();
}
