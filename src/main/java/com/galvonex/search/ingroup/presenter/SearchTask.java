package com.galvonex.search.ingroup.presenter;

/**
 * 搜索任务需要实现的接口
 */
public interface SearchTask {

}
