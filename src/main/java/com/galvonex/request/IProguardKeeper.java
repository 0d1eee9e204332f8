package com.galvonex.request;

/**
 * Marker for data classes whose member names must survive shrinking (they are filled from JSON
 * by name).
 */
public interface IProguardKeeper {
}
