/*
 * Adds a role id and name to the base ERP fields; there are no setters, so all four values come
 * from Gson filling the fields when the role response is parsed.
 */
package com.galvonex.erp.entity;

public class ErpRoleInfo extends ErpBaseInfo {

    private String erpRoleId;
    private String erpRoleName;

    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }
}
