/*
 * Declares four Retrofit form-encoded POST calls for webinar data, each returning an RxJava
 * Observable of its response bean. Every call sends the same webinarNo, timeStamp and token
 * fields; comments adds a page number and visitors adds p and perPage. All paging values are
 * passed as strings.
 */
package meeting.confcloud.cn.bizaudiosdk.webServiceAPI;

import io.reactivex.Observable;

import meeting.confcloud.cn.bizaudiosdk.bean.BeanAudience;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanComment;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanCommentsCount;
import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpAPIWebinarApi {
    /**
     * This path has no leading slash, unlike the other three, so Retrofit resolves it against the
     * base URL's path instead of the host root.
     */
    @FormUrlEncoded
    @POST("appapi/webinarApi/checkMudubinding")
    Observable<CheckMuduBindingEntity> checkMudubinding(@Field("webinarNo") String meetingNumber,
                                                     @Field("timeStamp") String timeStamp,
                                                     @Field("token") String token);

    @FormUrlEncoded
    @POST("/appapi/webinarApi/commentsCount")
    Observable<BeanCommentsCount> commentsCount(@Field("webinarNo") String meetingNumber,
                                                 @Field("timeStamp") String timeStamp,
                                                 @Field("token") String token);

    @FormUrlEncoded
    @POST("/appapi/webinarApi/comments")
    Observable<BeanComment> comments(@Field("webinarNo") String meetingNumber,
                                                          @Field("timeStamp") String timeStamp,
                                                          @Field("token") String token,
                                                          @Field("pageNo") String pageNo);


    /**
     * Paging here uses p and perPage, while comments uses pageNo; the response is parsed into
     * BeanAudience.
     */
    @FormUrlEncoded
    @POST("/appapi/webinarApi/visitors")
    Observable<BeanAudience> visitors(@Field("webinarNo") String meetingNumber,
                                                  @Field("timeStamp") String timeStamp,
                                                  @Field("token") String token,
                                                  @Field("p") String p,
                                                  @Field("perPage") String perPage);

}
