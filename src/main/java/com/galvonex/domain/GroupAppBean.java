package com.galvonex.domain;

/**
 * A group's app list as cached in the database.
 */
public class GroupAppBean extends AppListData {
}
