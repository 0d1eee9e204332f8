package com.galvonex.ui.activity.departmentGroup;

/**
 * Posted on the bus when the confirm button of the department group list is tapped; it carries
 * no data.
 */
public class ConfirmClickEvent {
}
