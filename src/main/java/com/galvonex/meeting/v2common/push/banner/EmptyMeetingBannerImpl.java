/*
 * Inherits the no-op open and the null title and content unchanged.
 */
package com.galvonex.meeting.v2common.push.banner;

public class EmptyMeetingBannerImpl extends AbsBannerImpl{
}
