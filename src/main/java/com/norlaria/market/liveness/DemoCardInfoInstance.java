/*
 * One eagerly created instance, shared through getInstance, holds plain string fields with getters
 * and setters and no synchronization or validation, so a value set by one screen replaces it for
 * every reader. The card scan writes the card fields together but never sets localplace or
 * cityname, which stay null until something sets them.
 */
package com.norlaria.market.liveness;

/**
 * Singleton holding the fields read from the ID card scan, plus the city and place of the
 * location fix.
 */
public class DemoCardInfoInstance {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same object.
     */
    private static final DemoCardInfoInstance INSTANCE = new DemoCardInfoInstance();

    private String name;
    private String idNo;
    private String address;
    private String validDate;
    private String nation;
    private String birth;
    private String gender;
    private String qzplace;
    private String localplace;
    private String cityname;

    public static DemoCardInfoInstance getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getQzplace() {
        return qzplace;
    }

    public void setQzplace(String qzplace) {
        this.qzplace = qzplace;
    }

    public String getLocalplace() {
        return localplace;
    }

    public void setLocalplace(String localplace) {
        this.localplace = localplace;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
