/*
 * Declares three Retrofit form-encoded POST calls that return RxJava Observables. Two of them send
 * webinarNo, timeStamp and token; the third sends only meetingNumber and isStart.
 */
package meeting.confcloud.cn.bizaudiosdk.webservice;

import io.reactivex.Observable;

import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity;
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean;
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Two methods share the name getConfRemaindTime and differ only in parameter count. The
 * three-argument one posts to getWebinarTuiliu and parses a WebinarBean. The two-argument one
 * parses a ConfRemainedTimeEntity from the webservice.bean package.
 */
public interface APIService {

    //TuiliuInfo
    @FormUrlEncoded
    @POST("appapi/webinarApi/getWebinarTuiliu")
    Observable<WebinarBean> getConfRemaindTime(@Field("webinarNo") String meetingNumber,
                                            @Field("timeStamp") String timeStamp,
                                            @Field("token") String token);

    @FormUrlEncoded
    @POST("appapi/webinarApi/checkMudubinding")
    Observable<CheckMuduBindingEntity> checkMudubinding(@Field("webinarNo") String meetingNumber,
                                        @Field("timeStamp") String timeStamp,
                                        @Field("token") String token);

    //剩余时间
    @FormUrlEncoded
    @POST("appapi/getConfRemaindTime")
    Observable<ConfRemainedTimeEntity> getConfRemaindTime(@Field("meetingNumber") String meetingNumber,
                                        @Field("isStart") String isStart);

}
