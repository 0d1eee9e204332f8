package com.galvonex.search.home.model;

/**
 * 标示搜索是从组织内搜索
 *
 */

public class HomeSearchMarker {
}
