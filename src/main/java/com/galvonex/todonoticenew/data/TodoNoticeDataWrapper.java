/*
 * One page of rows in insertion order, with a flag for more pages.
 */
package com.galvonex.todonoticenew.data;

import java.util.LinkedHashMap;

public class TodoNoticeDataWrapper {

    public LinkedHashMap<String, TodoNoticeData> dataList;

    public boolean more;

}
