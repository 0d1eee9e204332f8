package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.a_2;

/**
 * 拨打电话之后返回的结果
 */
public interface BizDialOutListener extends a_2 {
}
