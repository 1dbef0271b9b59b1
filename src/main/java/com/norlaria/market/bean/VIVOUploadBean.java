/*
 * Write-only request body: setters fill the source type, package name, source id and the list of
 * conversion records, each a VIVOUploadData, and no getter reads them back.
 */
package com.norlaria.market.bean;

import java.util.List;

/**
 * Body of the VIVO attribution upload.
 */
public class VIVOUploadBean {

    private String srcType;
    private String pkgName;
    private String srcId;
    private List<VIVOUploadData> dataList;

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setDataList(List<VIVOUploadData> dataList) {
        this.dataList = dataList;
    }
}
