package com.galvonex.domain;

/**
 * A group's app configuration as the server sends it.
 */
public class GroupInfo extends GroupAppBean {
}
