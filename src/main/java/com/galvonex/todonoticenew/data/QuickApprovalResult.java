/*
 * Plain holder for the outcome of a quick approval: counts and id lists of failed and successful
 * items.
 */
package com.galvonex.todonoticenew.data;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class QuickApprovalResult implements IProguardKeeper {

    public int fail;
    public List<String> failIds;
    public int success;
    public List<String> successIds;
}
