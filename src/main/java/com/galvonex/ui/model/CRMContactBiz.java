/*
 * Holds one customer list's paging state: its type code, the loaded items, the next page to fetch
 * starting at 1, and whether more remain.
 */
package com.galvonex.ui.model;

import com.galvonex.domain.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public class CRMContactBiz {

    public int type;

    public enum State {
        Idle,
        End
    }

    public List<CustomerInfo> items;

    public int page;

    public State state;

    public CRMContactBiz(int type) {
        this.type = type;
        items = new ArrayList<>();
        page = 1;
        state = State.Idle;
    }

}
