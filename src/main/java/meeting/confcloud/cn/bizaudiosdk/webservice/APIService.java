package meeting.confcloud.cn.bizaudiosdk.webservice;

import io.reactivex.i;

import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity;
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean;
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Overloaded getConfRemaindTime methods share a name but hit different paths and return different
 * types.
 */
public interface APIService {

    //TuiliuInfo
    @FormUrlEncoded
    @POST("appapi/webinarApi/getWebinarTuiliu")
    i<WebinarBean> getConfRemaindTime(@Field("webinarNo") String meetingNumber,
                                            @Field("timeStamp") String timeStamp,
                                            @Field("token") String token);

    @FormUrlEncoded
    @POST("appapi/webinarApi/checkMudubinding")
    i<CheckMuduBindingEntity> checkMudubinding(@Field("webinarNo") String meetingNumber,
                                        @Field("timeStamp") String timeStamp,
                                        @Field("token") String token);

    //剩余时间
    @FormUrlEncoded
    @POST("appapi/getConfRemaindTime")
    i<ConfRemainedTimeEntity> getConfRemaindTime(@Field("meetingNumber") String meetingNumber,
                                        @Field("isStart") String isStart);

}
