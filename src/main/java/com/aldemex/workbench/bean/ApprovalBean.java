/*
 * Holds one approval entry as seven plain strings, with accessors that read or write each field
 * without conversion or checks. WorkbenchCardBean keeps a list of these as approvalList.
 */
package com.aldemex.workbench.bean;

import com.melvenix.android.data.JsonBean;

public class ApprovalBean extends JsonBean {
    /**
     * When this bean is loaded through WorkbenchCardBean.fromCursor, Gson matches fields by their
     * exact names, so these mixed-case spellings must not be renamed. Setters whose parameter
     * differs in case from the field assign without this.
     */
    private String Type;
    private String DetailUrl;
    private String ProcInstID;
    private String Folio;
    private String totalrds;
    private String sTaskNo;

    private String IdeaCollectionId;

    public String getDetailUrl() {
        return DetailUrl;
    }

    public String getFolio() {
        return Folio;
    }

    public String getIdeaCollectionId() {
        return IdeaCollectionId;
    }

    public String getProcInstID() {
        return ProcInstID;
    }

    public String getTotalrds() {
        return totalrds;
    }

    public String getType() {
        return Type;
    }

    public String getsTaskNo() {
        return sTaskNo;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public void setFolio(String folio) {
        Folio = folio;
    }

    public void setIdeaCollectionId(String ideaCollectionId) {
        IdeaCollectionId = ideaCollectionId;
    }

    public void setProcInstID(String procInstID) {
        ProcInstID = procInstID;
    }

    public void setTotalrds(String totalrds) {
        this.totalrds = totalrds;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setsTaskNo(String sTaskNo) {
        this.sTaskNo = sTaskNo;
    }
}
