package com.galvonex.meeting.video2.request.model;

import com.galvonex.meeting.v2common.request.AbsHeartBeatCtoModel;

/**
 * Video-side subtype of AbsHeartBeatCtoModel that adds no members of its own.
 */
public class VideoHeartBeatCtoModel extends AbsHeartBeatCtoModel {
}
