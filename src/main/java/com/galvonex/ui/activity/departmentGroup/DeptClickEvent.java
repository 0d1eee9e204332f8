/*
 * Bus event posted when a department row is clicked.
 */
package com.galvonex.ui.activity.departmentGroup;

public class DeptClickEvent {
    public DeptClickEvent(DeptItem item) {
    }
}
