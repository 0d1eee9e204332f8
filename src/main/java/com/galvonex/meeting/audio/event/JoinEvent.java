package com.galvonex.meeting.audio.event;

import java.util.List;

/**
 * A join result or a member joining or leaving the voice channel (type as the engine gives it),
 * with the member's account or the channel's accounts.
 */
public class JoinEvent {

    private final int type;
    private final String account;
    private final List<String> accountList;

    public JoinEvent(int type, String account, List<String> accountList) {
        this.type = type;
        this.account = account;
        this.accountList = accountList;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public List<String> getAccountList() {
        return accountList;
    }
}
