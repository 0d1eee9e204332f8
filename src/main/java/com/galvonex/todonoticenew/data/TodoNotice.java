/*
 * Summary of pending to-dos: the latest item and a count for each category, parsed from a JSON
 * string with Gson. obtain returns an empty instance for null or empty input. clearTodoCount
 * zeroes one category's count, then serializes the whole object to JSON and passes it to the
 * helper's trackEvent.
 */
package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.todonoticenew.TodoHelperHolder;

/**
 * 待办统计数据
 *
 */
@NBSInstrumented
public class TodoNotice implements IProguardKeeper {
    /**
     * @自己的待办
     */
    public LastTodo atUndealtodo;
    /**
     * 待我审批
     */
    public LastTodo waitApprovalUndealtodo;
    /**
     * 待我阅读
     */
    public LastTodo waitReadUndealtodo;
    /**
     * 稍后处理
     */
    public LastTodo laterProcesstodo;
    public int atCount;
    public int waitReadCount;
    public int waitApprovalCount;
    public int laterProcessCount;


    public static class LastTodo implements IProguardKeeper {
        public int todoType;
        public String content;
        public String todosourceid;
        public String appid;
        public String createdate;


        public boolean isEffective() {
            return !TextUtils.isEmpty(todosourceid);
        }
    }

    public static TodoNotice obtain(String tjStatistics) {
        if (!TextUtils.isEmpty(tjStatistics))
            return NBSGsonInstrumentation.fromJson(new Gson(), tjStatistics, TodoNotice.class);
        return new TodoNotice();
    }

    public void clearTodoCount(int todoType) {
        // Type codes: 0 read, 1 approval, 3 later, -1 at-mentions. Any other type changes no count
        // but still reaches the trackEvent call.
        switch (todoType) {
            case 0:
                waitReadCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
            case -1:
                atCount = 0;
                break;
            default:
                break;
        }
        TodoHelperHolder.getHelper().trackEvent(NBSGsonInstrumentation.toJson(new Gson(), this));
    }

    /**
     * 未读数
     */
    public int getUnReadCount() {
        // Sum of all four counts; for example 2 read, 1 approval, 0 later and 3 at give 6.
        return waitReadCount + waitApprovalCount + laterProcessCount + atCount;
    }
}
