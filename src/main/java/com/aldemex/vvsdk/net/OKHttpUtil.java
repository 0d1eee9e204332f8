/*
 * Wraps a Spring RestTemplate, configured once in the constructor, that calls meeting and user
 * endpoints under one root URL. Each public method builds an HttpEntity with an isLoading header
 * and an optional body, calls exchange, and returns the response body. Every request also passes
 * through Interceptor, which adds token and device headers, and through the shared OkHttp request
 * factory. A NestedRuntimeException thrown by a call is caught and passed to MyErrorHandler, so
 * the method returns null and callers must check for it.
 */
package com.aldemex.vvsdk.net;

import android.content.Context;

import com.aldemex.vvsdk.model.BaseModel;
import com.aldemex.vvsdk.model.BaseModelJson;
import com.aldemex.vvsdk.model.Meeting;
import com.aldemex.vvsdk.model.MeetingUid;
import com.aldemex.vvsdk.model.ScheduleMeeting;
import com.aldemex.vvsdk.model.User;
import com.aldemex.vvsdk.model.VVMeetingUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class OKHttpUtil {
    private final static int TIME_OUT = 30;
    private HashMap<String, String> availableCookies;
    private HashMap<String, String> availableHeaders;
    private HttpAuthentication authentication;
    private RestTemplate restTemplate;
    /**
     * Each endpoint path is appended to this with concat, and the paths have no leading slash, so
     * the root must end with one.
     */
    private String rootUrl;
    private Context context;
    private RestErrorHandler restErrorHandler;


    public OKHttpUtil(Context context) {
        this.context = context;
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<>();
        availableHeaders = new HashMap<>();
        rootUrl = "https://api.meeting.example/";
        // Removes the default converters so only the five below are used. RestTemplate tries them
        // in order, so a String body goes to the String converter, while a plain Map or model
        // object falls through to Gson and is sent and read as JSON.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

        // A fresh modifiable list is set first so the add on the next line has a list to append
        // to.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(Interceptor.getInstance());
        // The factory is a static singleton, so every OKHttpUtil shares one OkHttp client and its
        // timeouts.
        restTemplate.setRequestFactory(OkHttpClientHttpRequestFactory.getInstance());
        restTemplate.setErrorHandler(ResponseErrorHandlerBean.getInstance_());
        // Receives every NestedRuntimeException caught by the request methods below.
        restErrorHandler = new MyErrorHandler(context);
    }

    /**
     * Posts the map as the JSON body to the meeting join endpoint and returns the parsed
     * BaseModel.
     */
    public BaseModel addJoinMember(Map param) {
        BaseModel baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            // isLoading travels as an ordinary request header next to those Interceptor adds.
            headers.set("isLoading", "false");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(param, headers);
            ResponseEntity<BaseModel> responseEntity = restTemplate.exchange(rootUrl.concat("meeting-server-v2/api/v3/meeting/join"), HttpMethod.POST, httpEntity, BaseModel.class);
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        // Null when the exchange threw a NestedRuntimeException or the response had no body.
        return baseModel;
    }

    /**
     * Sends apiKey and apiSecret as path segments of a GET request; no request body is sent.
     */
    public BaseModel auth(String apiKey, String apiSecret) {
        BaseModel baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "false");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(headers);
            HashMap<String, String> params = new HashMap<>();
            params.put("apiKey", apiKey);
            params.put("apiSecret", apiSecret);
            // The map supplies the template variables by name, so its keys must match the {apiKey}
            // and {apiSecret} placeholders exactly.
            ResponseEntity<BaseModel> responseEntity = restTemplate.exchange(rootUrl.concat("user-server-v2/api/v3/user/auth/{apiKey}/{apiSecret}"), HttpMethod.GET, httpEntity, BaseModel.class, params);
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }

    /**
     * Posts the login map as JSON; isLoading is true here, unlike most calls.
     */
    public BaseModelJson<User> login(Map<String, String> param) {
        BaseModelJson<User> baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "true");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(param, headers);
            // A ParameterizedTypeReference keeps the User type argument that a plain class literal
            // would lose to erasure, so Gson can build User objects inside the wrapper.
            ResponseEntity<BaseModelJson<User>> responseEntity = restTemplate.exchange(rootUrl.concat("user-server-v2/api/v3/user/auth/login"), HttpMethod.POST, httpEntity, new ParameterizedTypeReference<BaseModelJson<User>>() {
            });
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }

    /**
     * Posts the map as JSON to the meeting notify endpoint.
     */
    public BaseModel notify(Map param) {
        BaseModel baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "false");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(param, headers);
            ResponseEntity<BaseModel> responseEntity = restTemplate.exchange(rootUrl.concat("meeting-server-v2/api/v3/meeting/notify"), HttpMethod.POST, httpEntity, BaseModel.class);
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }

    /**
     * Fetches participants with meetingUid and type as query parameters; for meetingUid abc and
     * type 1, the expanded URL ends in participants?meetingUid=abc&type=1.
     */
    public BaseModelJson<List<VVMeetingUserInfo>> queryMeetingUserList(String meetingUid,String type) {
        BaseModelJson<List<VVMeetingUserInfo>> baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "false");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(headers);
            HashMap<String, String> params = new HashMap<>();
            params.put("meetingUid", meetingUid);
            params.put("type", type);
            ResponseEntity<BaseModelJson<List<VVMeetingUserInfo>>> responseEntity = restTemplate.exchange(rootUrl.concat("meeting-server-v2/api/v3/meeting/participants?meetingUid={meetingUid}&type={type}"), HttpMethod.GET, httpEntity, new ParameterizedTypeReference<BaseModelJson<List<VVMeetingUserInfo>>>() {
            }, params);
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }

    /**
     * Looks up a meeting UID from a room number; the map key ssRoomNumber fills the placeholder,
     * while the query parameter sent is named ttMeetingId.
     */
    public BaseModelJson<MeetingUid> queryRoomByNo(String ssRoomNumber) {
        BaseModelJson<MeetingUid> baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "false");
            HttpEntity<Map> httpEntity = new HttpEntity<Map>(headers);
            HashMap<String, String> params = new HashMap<>();
            params.put("ssRoomNumber", ssRoomNumber);
            ResponseEntity<BaseModelJson<MeetingUid>> responseEntity = restTemplate.exchange(rootUrl.concat("meeting-server-v2/api/v3/meeting/getMeetingUidByTtMeetingId?ttMeetingId={ssRoomNumber}"), HttpMethod.GET, httpEntity, new ParameterizedTypeReference<BaseModelJson<MeetingUid>>() {
            }, params);
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }

    /**
     * Posts the ScheduleMeeting object, serialized to JSON by Gson, to the create endpoint and
     * returns the created Meeting wrapped in BaseModelJson.
     */
    public BaseModelJson<Meeting> scheduleMeeting(ScheduleMeeting meeting) {
        BaseModelJson<Meeting> baseModel = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("isLoading", "true");
            HttpEntity<ScheduleMeeting> httpEntity = new HttpEntity<ScheduleMeeting>(meeting, headers);
            ResponseEntity<BaseModelJson<Meeting>> responseEntity = restTemplate.exchange(rootUrl.concat("meeting-server-v2/api/v3/meeting/create"), HttpMethod.POST, httpEntity, new ParameterizedTypeReference<BaseModelJson<Meeting>>() {
            });
            baseModel = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            restErrorHandler.onRestClientExceptionThrown(e);
        }
        return baseModel;
    }
}
