// Plain stand-in for the AMap location client (com.amap.api.location); the served SDK needs AMap's own
// service and cloud and gives no fix in the host. startLocation reports once, on the main thread:
// the newest last known location among Android LocationManager's enabled providers, with province,
// city, district, street, number and address from Android's Geocoder (left empty when it finds none);
// errorCode 12 with errorInfo when there is no fix or no location permission. stopLocation and
// onDestroy cancel a pending report.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is ignored, unlike AMap, which applies the chosen mode and interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports once per call even with once-location off, unlike AMap, which then keeps reporting
     * at the set interval.
     */
    public void startLocation() {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            AMapLocation result = locate();
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return new AMapLocation(ERROR_NO_FIX, "定位服务不可用");
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location fix = lm.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_FIX, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "暂时无法获取定位，请检查定位开关后重试");
        }
        AMapLocation result = new AMapLocation(best);
        Address address = geocode(best);
        if (address != null) {
            String province = orEmpty(address.getAdminArea());
            String city = orEmpty(address.getLocality());
            String district = orEmpty(address.getSubLocality());
            String street = orEmpty(address.getThoroughfare());
            String streetNum = orEmpty(address.getSubThoroughfare());
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            if (TextUtils.isEmpty(line)) {
                line = province + city + district + street + streetNum;
            }
            result.setAddressParts(province, city, district, street, streetNum, line);
        }
        return result;
    }

    private Address geocode(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
