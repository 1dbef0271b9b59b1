/*
 * Request body whose fields are filled one by one through setters. timestamp is the only field
 * that can be read back; ints left unset stay 0 and strings left unset stay null.
 */
package com.norlaria.market.bean;

/**
 * Body of the OPPO attribution upload; Gson writes the fields in this order.
 */
public class OppoUploadBean {

    private String ouId;
    private long timestamp;
    private String pkg;
    private int dataType;
    private int channel;
    private int type;
    private int ascribeType;

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAscribeType(int ascribeType) {
        this.ascribeType = ascribeType;
    }
}
