// Part of the AMap location stand-in (com.amap.api.location; the served SDK gives no fix in the host):
// the options ShenfenAct and SUccesStateAct set. The stand-in always answers one fix from every
// enabled provider, which is what these settings (high accuracy, once) ask for, so it keeps none.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Keeps nothing, unlike AMap, which applies the chosen mode.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
