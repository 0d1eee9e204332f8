// Stand-in for the AMap SDK (com.amap.api): a location fix from the AMap location service.
package com.amap.api.location;

public class AMapLocation {
}
