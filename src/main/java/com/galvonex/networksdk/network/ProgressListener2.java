package com.galvonex.networksdk.network;

/**
 * Upload progress listener under the name the older request classes import; it is the one
 * {@link ProgressRequestBody} reports to.
 */
public interface ProgressListener2 extends ProgressRequestBody.ProgressListener2 {
}
