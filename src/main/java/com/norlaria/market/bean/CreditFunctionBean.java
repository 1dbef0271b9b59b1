package com.norlaria.market.bean;

/**
 * One credit function entry: a name and its icon.
 */
public class CreditFunctionBean {

    /**
     * Field names must equal the answer's keys, since they are filled by name.
     */
    private String name;
    private String thumb;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
