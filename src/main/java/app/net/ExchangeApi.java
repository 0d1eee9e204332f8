/*
 * Declares the Retrofit endpoints for calendar, appointment, settings and recent-contact calls,
 * and RetrofitClient supplies the implementation, base URL and headers. Every call is a POST whose
 * JSON body the caller builds as a RequestBody. Every result is the raw response text as
 * Observable<String>, and the request is sent when the Observable is subscribed.
 */
package app.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ExchangeApi {

    /**
     * Paths are relative, so they resolve under the base URL ending in MobileWeb/ that
     * RetrofitClient sets.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/search")
    Observable<String> searchCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/create")
    Observable<String> createAppointment(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/view")
    Observable<String> viewCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/SaveContact")
    Observable<String> saveContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/DeleteContact")
    Observable<String> deleteContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/sync2")
    Observable<String> syncCalendar(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/UpdateContact")
    Observable<String> updateContact(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/calendar/SyncCategories")
    Observable<String> syncCategories(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/setting/getconfig/SyncSchedule")
    Observable<String> getSyncSchedule(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/delete")
    Observable<String> deleteAppointment(@Body RequestBody body);

    /**
     * getContacts is the only endpoint here that posts without a body.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/GetContacts")
    Observable<String> getContacts();

    @Headers({"Content-Type:application/json"})
    @POST("api/exchange/appointment/update")
    Observable<String> updateAppointment(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("api/lastcontact/GetContactsByIds")
    Observable<String> getContactsByIds(@Body RequestBody body);
}
