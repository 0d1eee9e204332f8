/*
 * A forward destination, giving its routing id, photo URL and whether it is fake.
 */
package com.galvonex.im.forward;

public interface ForwardTarget {
    String getTargetId();
    String getPhotoUrl();
    boolean isFake();
}
