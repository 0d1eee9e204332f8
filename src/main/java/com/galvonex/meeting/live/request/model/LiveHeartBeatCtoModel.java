/*
 * Live-specific heartbeat response type; all behaviour comes from AbsHeartBeatCtoModel.
 */
package com.galvonex.meeting.live.request.model;

import com.galvonex.meeting.v2common.request.AbsHeartBeatCtoModel;

public class LiveHeartBeatCtoModel extends AbsHeartBeatCtoModel {
}
