package com.melvenix.android.data;

import java.io.Serializable;

/**
 * The base of the older domain objects read from the server's JSON.
 */
public class BaseType implements Serializable {

    private static final long serialVersionUID = 1L;
}
