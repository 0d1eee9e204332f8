/*
 * One selectable ERP role as returned by the role-types request, plus a checked flag that exists
 * only for the list UI and decides whether the row shows its tick.
 */
package com.galvonex.erp.entity;

import java.io.Serializable;

/**
 * Serializable so a list of these can be passed as the "role_types" intent extra that the setting
 * screen reads back.
 */
public class ErpRoleType implements Serializable {

    private String erpId;
    private String erpRoleId;
    private String erpRoleName;

    /**
     * Starts false; the screen checks the first item when a list arrives and the adapter's
     * checkRole moves it later, and the bind request never sends it.
     */
    private boolean checked = false;

    public String getErpId() {
        return erpId;
    }

    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public void setErpRoleId(String erpRoleId) {
        this.erpRoleId = erpRoleId;
    }

    public void setErpRoleName(String erpRoleName) {
        this.erpRoleName = erpRoleName;
    }
}
