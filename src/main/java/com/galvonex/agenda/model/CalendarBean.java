package com.galvonex.agenda.model;

/**
 * One calendar of the device: its id, the account it belongs to and its display name.
 */
public class CalendarBean {
    private final String calendarId;
    private final String accountName;
    private final String displayName;
    private final String ownerAccount;
    private final String accountType;

    public CalendarBean(String calendarId, String accountName, String displayName, String ownerAccount, String accountType) {
        this.calendarId = calendarId;
        this.accountName = accountName;
        this.displayName = displayName;
        this.ownerAccount = ownerAccount;
        this.accountType = accountType;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getAccountType() {
        return accountType;
    }

    @Override
    public String toString() {
        return "CalendarBean{calendarId='" + calendarId + "', accountName='" + accountName + "', displayName='"
                + displayName + "', ownerAccount='" + ownerAccount + "', accountType='" + accountType + "'}";
    }
}
