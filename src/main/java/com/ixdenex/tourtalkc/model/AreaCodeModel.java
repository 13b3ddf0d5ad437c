package com.ixdenex.tourtalkc.model;

/**
 * One row of the area-code picker, e.g. a country name and "+86".
 */
public class AreaCodeModel {
    private String areaName;
    private String areaCode;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
