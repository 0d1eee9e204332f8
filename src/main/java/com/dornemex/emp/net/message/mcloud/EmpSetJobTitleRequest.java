package com.dornemex.emp.net.message.mcloud;

/**
 * Sets the current user's job title; the same request as SetJobTitleRequest.
 */
public class EmpSetJobTitleRequest extends SetJobTitleRequest {
}
