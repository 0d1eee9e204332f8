package app.net;

import io.reactivex.i;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ExchangeApi {

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/search")
    i<String> searchCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/create")
    i<String> createAppointment(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/view")
    i<String> viewCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/SaveContact")
    i<String> saveContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/DeleteContact")
    i<String> deleteContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/sync2")
    i<String> syncCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/UpdateContact")
    i<String> updateContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/SyncCategories")
    i<String> syncCategories(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/setting/getconfig/SyncSchedule")
    i<String> getSyncSchedule(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/delete")
    i<String> deleteAppointment(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/GetContacts")
    i<String> getContacts();

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/update")
    i<String> updateAppointment(@Body RequestBody body);

}
