/*
 * Write-only record of one conversion: the user id and its type, the conversion type and a long
 * time value, set through setters and held in VIVOUploadBean's list.
 */
package com.norlaria.market.bean;

/**
 * One conversion of the VIVO attribution upload.
 */
public class VIVOUploadData {

    private String userIdType;
    private String userId;
    private String cvType;
    private long cvTime;

    public void setUserIdType(String userIdType) {
        this.userIdType = userIdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCvType(String cvType) {
        this.cvType = cvType;
    }

    public void setCvTime(long cvTime) {
        this.cvTime = cvTime;
    }
}
