package com.melvenix.android.domain;

/**
 * A cell of a thread's member grid: a member (type 0, with its user), the add cell (type 1) or
 * the delete cell (type 2).
 */
public class DataHolder {

    public int type;
    public User user;
}
