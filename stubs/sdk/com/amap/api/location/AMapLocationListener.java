// Part of the AMap location stand-in (com.amap.api.location; the served SDK gives no fix in the host):
// receives the one result of AMapLocationClient.startLocation.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
