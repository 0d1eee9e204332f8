/*
 * Holds one workbench card as loaded from a stored JSON column: identity and display fields plus
 * the content lists for each kind of card. fromCursor builds an instance through Gson, which fills
 * these fields and the nested approval, document, schedule, week and invoice beans by field name.
 * The schedule and week adapters consume schedules, weeklist and cardId.
 */
package com.aldemex.workbench.bean;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * Gson binds JSON keys to these field names, so renaming a field, or a field of any nested bean,
 * silently drops that value on load.
 */
@NBSInstrumented
public class WorkbenchCardBean extends JsonBean {

    /**
     * Left at 0 when the JSON has no such key.
     */
    private int cardType;
    private String icon;
    private String cardId;
    private String name;
    private String appId;
    private String title;
    private int seq;

    /**
     * None of these has an initializer, so each stays null when its key is absent and callers must
     * handle null.
     */
    private List<ApprovalBean> approvalList;
    private DocumentBean cherryPick;
    private List<ScheduleBean2> schedules;
    private List<WeekDay> weeklist;
    private List<CompanyInvoiceInfo> invoiceList;

    /**
     * Reads the "json" column of the row the cursor currently points at, so the cursor must
     * already be moved onto a valid row. The instrumentation wrapper performs the Gson parse of
     * that string into a new bean.
     */
    public static WorkbenchCardBean fromCursor(Cursor cursor) {
        return NBSGsonInstrumentation.fromJson(new Gson(), cursor.getString(cursor.getColumnIndex("json")), WorkbenchCardBean.class);
    }

    public String getAppId() {
        return appId;
    }

    public List<ApprovalBean> getApprovalList() {
        return approvalList;
    }

    public String getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public DocumentBean getCherryPick() {
        return cherryPick;
    }

    public String getIcon() {
        return icon;
    }

    public List<CompanyInvoiceInfo> getInvoiceList() {
        return invoiceList;
    }

    public String getName() {
        return name;
    }

    public List<ScheduleBean2> getSchedules() {
        return schedules;
    }

    public int getSeq() {
        return seq;
    }

    public String getTitle() {
        return title;
    }

    public List<WeekDay> getWeeklist() {
        return weeklist;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApprovalList(List<ApprovalBean> approvalList) {
        this.approvalList = approvalList;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCherryPick(DocumentBean cherryPick) {
        this.cherryPick = cherryPick;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInvoiceList(List<CompanyInvoiceInfo> invoiceList) {
        this.invoiceList = invoiceList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchedules(List<ScheduleBean2> schedules) {
        this.schedules = schedules;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeeklist(List<WeekDay> weeklist) {
        this.weeklist = weeklist;
    }
}
