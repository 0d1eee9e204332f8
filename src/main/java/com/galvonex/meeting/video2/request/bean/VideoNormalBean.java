/*
 * Video-side subtype of AbsNormalBean, naming itself as the type argument and adding no members.
 */
package com.galvonex.meeting.video2.request.bean;

import com.galvonex.meeting.v2common.request.AbsNormalBean;

public class VideoNormalBean extends AbsNormalBean<VideoNormalBean> {
}
