/*
 * Holds a company's invoice details: name, address, bank, tax-related fields, contacts and record
 * metadata. Accessors copy values in and out without checks. WorkbenchCardBean carries a list of
 * these as invoiceList.
 */
package com.aldemex.workbench.bean;

import com.melvenix.android.data.JsonBean;

public class CompanyInvoiceInfo extends JsonBean {

    /**
     * Field names mix lower and upper camel case, and Gson in WorkbenchCardBean.fromCursor binds
     * JSON keys to these exact names, so a rename stops that key from loading.
     */
    private String address;
    private String BankName;
    private String BankNo;
    private String company;
    private String CompanyName;
    private String createBy;
    private String createTime;
    private String JiGuanContactName;
    private String JiGuanContactTel;
    private String JiGuanName;
    /**
     * The only non-string field: it is 0 when never set or absent from the JSON, and the getter
     * returns the raw int with no boolean mapping.
     */
    private int isTop;
    private String NaShuiRenNO;
    private String NaShuiRenType;
    private String Postcode;
    private String remark;
    private String updateEWeiMaTim;
    private String FaxNumber;



    /**
     * Every string getter returns null until its setter runs or the JSON supplies the key.
     */
    public String getAddress() {
        return address;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFaxNumber() {
        return FaxNumber;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getJiGuanContactName() {
        return JiGuanContactName;
    }

    public String getJiGuanContactTel() {
        return JiGuanContactTel;
    }

    public String getJiGuanName() {
        return JiGuanName;
    }

    public String getNaShuiRenNO() {
        return NaShuiRenNO;
    }

    public String getNaShuiRenType() {
        return NaShuiRenType;
    }

    public String getPostcode() {
        return Postcode;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateEWeiMaTim() {
        return updateEWeiMaTim;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setters for the upper-case fields assign without this, which works because the parameter
     * name differs in case from the field.
     */
    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaxNumber(String faxNumber) {
        FaxNumber = faxNumber;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setJiGuanContactName(String jiGuanContactName) {
        JiGuanContactName = jiGuanContactName;
    }

    public void setJiGuanContactTel(String jiGuanContactTel) {
        JiGuanContactTel = jiGuanContactTel;
    }

    public void setJiGuanName(String jiGuanName) {
        JiGuanName = jiGuanName;
    }

    public void setNaShuiRenNO(String naShuiRenNO) {
        NaShuiRenNO = naShuiRenNO;
    }

    public void setNaShuiRenType(String naShuiRenType) {
        NaShuiRenType = naShuiRenType;
    }

    public void setPostcode(String postcode) {
        Postcode = postcode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdateEWeiMaTim(String updateEWeiMaTim) {
        this.updateEWeiMaTim = updateEWeiMaTim;
    }
}
