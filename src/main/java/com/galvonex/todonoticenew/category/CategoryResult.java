package com.galvonex.todonoticenew.category;

import java.util.List;

/**
 * 获取分类的结果
 */

public class CategoryResult {
    /**
     * Not initialised here, so it may be null.
     */
    public List<TodoCategory> tags;
}
