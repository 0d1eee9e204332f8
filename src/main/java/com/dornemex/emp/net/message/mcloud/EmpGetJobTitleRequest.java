package com.dornemex.emp.net.message.mcloud;

/**
 * The job titles of the enterprise; the same request as GetJobTitleRequest.
 */
public class EmpGetJobTitleRequest extends GetJobTitleRequest {
}
