package com.galvonex.search.home.model;

/**
 * 清空搜索内容事件
 */
public class ClearSearchEvent {
}
