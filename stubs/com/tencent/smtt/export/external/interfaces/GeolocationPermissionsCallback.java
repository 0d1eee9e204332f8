// Stand-in for the X5 web view SDK (com.tencent.smtt): the answer to a page's location request,
// handed on to android.webkit.GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {

    void invoke(String origin, boolean allow, boolean retain);
}
