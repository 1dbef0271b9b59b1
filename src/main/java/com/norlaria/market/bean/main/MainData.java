/*
 * Groups MainBean values under the names sybn, jdd, hwzx and hmdjc as single entries, and under
 * jkfl and bnlist as lists. Every accessor stores or returns the reference it is given, with no
 * copying, defaults or null checks, so a field that is never set stays null.
 */
package com.norlaria.market.bean.main;

import java.util.List;

public class MainData {

    private MainBean sybn;

    private MainBean jdd;

    private MainBean hwzx;

    private MainBean hmdjc;

    /**
     * A list field that was never set comes back as null, not as an empty list, so callers must
     * check it before iterating.
     */
    private List<MainBean> jkfl;

    private List<MainBean> bnlist;

    public MainBean getSybn() {
        return sybn;
    }

    public void setSybn(MainBean sybn) {
        this.sybn = sybn;
    }

    public MainBean getJdd() {
        return jdd;
    }

    public void setJdd(MainBean jdd) {
        this.jdd = jdd;
    }

    public List<MainBean> getJkfl() {
        return jkfl;
    }

    public void setJkfl(List<MainBean> jkfl) {
        this.jkfl = jkfl;
    }

    public List<MainBean> getBnlist() {
        return bnlist;
    }

    public void setBnlist(List<MainBean> bnlist) {
        this.bnlist = bnlist;
    }

    public MainBean getHwzx() {
        return hwzx;
    }

    public void setHwzx(MainBean hwzx) {
        this.hwzx = hwzx;
    }

    public MainBean getHmdjc() {
        return hmdjc;
    }

    public void setHmdjc(MainBean hmdjc) {
        this.hmdjc = hmdjc;
    }
}
